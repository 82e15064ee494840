/*
 * Logs in through the account screen with real-name checks off, then checks that the SDK's user id
 * equals the one in the login token.
 */
package app;

import com.melredor.sdk.MLSDK;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SmokeTest extends AppTestBase {
    @Test
    public void logsIn() throws Exception {
        server.setRealNameRequired(false);
        startGame();
        login("tester01", "secret123");
        assertEquals(MLSDK.getInstance().getUToken().getSdkUserID(), MLSDK.getInstance().getSDKUserID());
    }
}
