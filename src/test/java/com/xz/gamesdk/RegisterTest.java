/*
 * Registers the offered random account and checks three results: the user/reg request carried
 * state 1, the SDK's user holds the server's token for its uid, and accountInfo was saved.
 */
package com.xz.gamesdk;

import static org.junit.Assert.assertEquals;

import com.xz.gamesdk.util.SPUtils;

import org.junit.Test;

public class RegisterTest extends SdkTestBase {

    @Test
    public void quickRegisterSignsInWithTheRandomAccount() {
        register();
        assertEquals("1", last("user", "reg").get("state"));
        assertEquals(server.accounts.get(SQGameSDK.getInstance().userBean.uid).get("token"),
                SQGameSDK.getInstance().userBean.sdkToken);
        assertEquals(false, SPUtils.getInstance().getString("accountInfo").isEmpty());
    }
}
