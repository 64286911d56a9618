package com.callaren;

import android.Manifest;
import android.os.Environment;
import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.present.forceupdate.MrIsForceUpdatePresenter;
import com.callaren.sdk.utils.AesHelper;
import com.callaren.sdk.utils.AppFileUtil;
import com.callaren.sdk.utils.HttpUtil;
import com.callaren.sdk.utils.MrActivateFlagUtil;
import com.callaren.sdk.utils.MrLoginTokenUtil;
import com.callaren.sdk.utils.NameCodec;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Rules the SDK rests on: request sign, reply parsing, model failure codes, stored token and flag. */
public class CoreRulesTest extends MrSdkTestBase {

    @Test
    public void requestSignIsMd5HexOfTheValuesInKeyOrder() throws Exception {
        // The LinkedHashMap keeps insertion order, and the query keeps that order too, while the
        // sign takes the values sorted by key: appversion, gameid, name, time.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("time", "1700000000");
        params.put("appversion", "1.0 beta");
        params.put("gameid", "1001");
        params.put("name", "玩家");
        // Pins NameCodec to the MD5 hex digest, checked on the input "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", NameCodec.encode("abc"));
        String sign = NameCodec.encode("1.0 beta" + "1001" + "玩家" + "1700000000");
        // The values are form-encoded: the space becomes "+", and the two Chinese characters
        // become their UTF-8 percent bytes. With true, the sign is appended as the last pair.
        assertEquals("time=1700000000&appversion=1.0+beta&gameid=1001&name=%E7%8E%A9%E5%AE%B6&sign=" + sign,
                HttpUtil.buildQuery(params, true));
    }

    @Test
    public void replyWithoutUsableBodyIsCodeMinusOne() {
        // Null, empty, non-JSON, and JSON without a code field all give -1. String.valueOf labels
        // the failing case, printing "null" for the null body.
        for (String body : new String[] {null, "", "<html>502 Bad Gateway</html>", "{\"msg\":\"no code\"}"}) {
            assertEquals(String.valueOf(body), -1, new ResponseData(body).getCode());
        }
        // A JSON code is returned as sent, together with its message.
        ResponseData refused = new ResponseData("{\"code\":107,\"msg\":\"password error\",\"data\":{}}");
        assertEquals(107, refused.getCode());
        assertEquals("password error", refused.getMsg());
    }

    @Test
    public void modelAnswersCancelAndNoReplyWithClientCodes() {
        Recorder<Boolean> cancelled = new Recorder<>();
        MrIsForceUpdatePresenter presenter = new MrIsForceUpdatePresenter(activity, cancelled);
        presenter.doIsneedUpdate();
        // The cancel comes straight after the start, so the request has no reply yet.
        presenter.cancelTask(MrIsForceUpdatePresenter.API_IS_FORCE_UPDATE);
        waitFor("cancelled task", cancelled::answered);
        assertTrue(cancelled.successes.isEmpty());
        assertEquals(-3001, cancelled.failures.get(0).getCode());

        server.stop();
        Recorder<Boolean> noReply = new Recorder<>();
        new MrIsForceUpdatePresenter(activity, noReply).doIsneedUpdate();
        waitFor("request with no reply", noReply::answered);
        assertTrue(noReply.successes.isEmpty());
        assertEquals(-3000, noReply.failures.get(0).getCode());
    }

    @Test
    public void tokenAndActivationFlagAreStoredEncryptedAndTheFlagComesBackFromTheSdCard() throws Exception {
        // The permission and the mounted state are what let saveFlag write its SD-card copy.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MrLoginTokenUtil.saveOrUpdateToken(activity, "token-abc");
        String stored = AppFileUtil.readAppFile(activity, MrConstants.getLoginTokenAppSaveFileName());
        // The file is neither empty nor holds the token in plain text, and it decrypts from Base64
        // with AesHelper.
        assertFalse(stored.isEmpty() || stored.contains("token-abc"));
        assertEquals("token-abc", new AesHelper().decryptFromBase64(stored));
        assertEquals("token-abc", MrLoginTokenUtil.getToken(activity));

        // No flag exists before saveFlag.
        assertTrue(TextUtils.isEmpty(MrActivateFlagUtil.getFlag(activity)));
        MrActivateFlagUtil.saveFlag(activity);
        File sd = new File(Environment.getExternalStorageDirectory(), MrConstants.getActivateFlagSdCardSaveFilePath(activity));
        String sdCopy = new String(Files.readAllBytes(sd.toPath()), StandardCharsets.UTF_8);
        assertEquals(MrConstants.ACTIVATE_FLAG, new AesHelper().decryptFromBase64(sdCopy));
        // After the app copy is deleted, getFlag falls back to the SD file and writes it back, so
        // the restored app file matches the SD ciphertext byte for byte.
        AppFileUtil.deleteAppFile(activity, MrConstants.getActivateFlagAppSaveFileName()); // app data cleared, SD card kept
        assertEquals(MrConstants.ACTIVATE_FLAG, MrActivateFlagUtil.getFlag(activity));
        assertEquals(sdCopy, AppFileUtil.readAppFile(activity, MrConstants.getActivateFlagAppSaveFileName()));
    }
}
