/* Native side of com.solnomex.account.MLFunc: the request sign is the lower-case hex MD5 of the
 * UTF-8 query string, computed with the platform's java.security.MessageDigest. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL
Java_com_solnomex_account_MLFunc_getSolnomexSign(JNIEnv *env, jclass cls, jstring query) {
    if (query == NULL) {
        return NULL;
    }
    jclass mdClass = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID getInstance = (*env)->GetStaticMethodID(env, mdClass, "getInstance",
            "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jmethodID digest = (*env)->GetMethodID(env, mdClass, "digest", "([B)[B");
    jclass strClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, strClass, "getBytes", "(Ljava/lang/String;)[B");
    jobject md = (*env)->CallStaticObjectMethod(env, mdClass, getInstance, (*env)->NewStringUTF(env, "MD5"));
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jbyteArray bytes = (jbyteArray) (*env)->CallObjectMethod(env, query, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    jbyteArray hash = (jbyteArray) (*env)->CallObjectMethod(env, md, digest, bytes);
    jsize len = (*env)->GetArrayLength(env, hash);
    jbyte *raw = (*env)->GetByteArrayElements(env, hash, NULL);
    char hex[2 * 64 + 1];
    for (jsize i = 0; i < len && i < 64; i++) {
        sprintf(hex + 2 * i, "%02x", (unsigned char) raw[i]);
    }
    hex[2 * len] = '\0';
    (*env)->ReleaseByteArrayElements(env, hash, raw, JNI_ABORT);
    return (*env)->NewStringUTF(env, hex);
}
