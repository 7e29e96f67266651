/*
 * Checks that a cold launch opens SwitchActivity, fills GameParams with the expected game id, key,
 * versions and channel, and gets a successful init from the server. After that, the switch screen
 * must start the game's own activity.
 */
package com.xz.gamesdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.example.game.GameActivity;
import com.xz.gamesdk.bean.GameParams;
import com.xz.gamesdk.ui.activity.SwitchActivity;

import org.junit.Test;

public class LaunchTest extends SdkTestBase {

    @Test
    public void launchReadsTheManifestThenHandsOffToTheGame() {
        Activity switchActivity = launch();
        assertEquals(SwitchActivity.class, switchActivity.getClass());
        GameParams params = SQGameSDK.getInstance().gameParams;
        assertEquals("1001", params.gameId);
        assertEquals("a1b2c3d4e5f60718293a4b5c6d7e8f90", params.key);
        assertEquals("1", params.packageVersion);
        assertEquals("1.0.0", params.sdkVersion);
        assertEquals("game_jrtt_01", params.channelName);
        assertEquals("1", params.channelId);
        assertEquals("1", request("construct", "init").get("state"));
        // next() takes the activity that the switch screen started, which must be the game's.
        assertEquals(GameActivity.class, next(switchActivity).getClass());
    }
}
