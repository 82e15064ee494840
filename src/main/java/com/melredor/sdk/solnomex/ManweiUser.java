/*
 * MLUser that hands login, login response, logout, switch, exit, account centre and extra-data
 * calls to the ManweiSDK singleton, which the constructor initialises with the activity and
 * MLSDK's SDK params. The other methods are empty. isSupportMethod answers from a fixed list of
 * exactly the seven forwarded names.
 */
package com.melredor.sdk.solnomex;

import android.app.Activity;

import com.melredor.sdk.MLAdData;
import com.melredor.sdk.MLRealNameInfoListener;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLUser;
import com.melredor.sdk.MLUserExtraData;

import java.util.Arrays;

/**
 * The channel's user plugin, named in plugin_config.xml: it inits ManweiSDK and hands the
 * UMLUser calls on to it.
 */
public class ManweiUser implements MLUser
{
	private String[] supportedMethods = {"login", "logout", "switchLogin", "exit", "loginResponse",
			"submitExtraData", "showAccountCenter"};

	public ManweiUser(Activity context)
	{
		// Initialised when this object is created, before any forwarded call can reach ManweiSDK.
		ManweiSDK.getInstance().initSDK(context, MLSDK.getInstance().getSDKParams());
	}

	public void login()
	{
		ManweiSDK.getInstance().login();
	}

	public void loginCustom(String customData)
	{
	}

	public void loginResponse(String data)
	{
		ManweiSDK.getInstance().loginResponse(data);
	}

	public void logout()
	{
		// Passes 1 to logout as given.
		ManweiSDK.getInstance().logout(1);
	}

	public void switchLogin()
	{
		ManweiSDK.getInstance().switchLogin();
	}

	public void exit()
	{
		ManweiSDK.getInstance().exit();
	}

	public void showAccountCenter()
	{
		ManweiSDK.getInstance().showAccountCenter();
	}

	public void submitExtraData(MLUserExtraData extraData)
	{
		ManweiSDK.getInstance().submitExtraData(extraData);
	}

	public void customExtraData(String message)
	{
	}

	public void customAdExtraData(MLAdData data)
	{
	}

	public void postGiftCode(String giftCode)
	{
	}

	public void realNameRegister(MLRealNameInfoListener listener)
	{
	}

	public boolean isSupportMethod(String methodName)
	{
		// Exact, case-sensitive match: "login" gives true, while "loginCustom", "Login" and null
		// give false.
		return Arrays.asList(supportedMethods).contains(methodName);
	}
}
