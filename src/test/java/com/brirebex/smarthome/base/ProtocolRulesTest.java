/*
 * Robolectric unit tests that pin down the cloud protocol helpers without any server. They cover
 * the MD5 digest, two password ciphers (round trips and refusal of bad input), the pass field of a
 * safety-password check, and how BaseResponse codes map to its flags.
 */
package com.brirebex.smarthome.base;

import com.brirebex.smarthome.base.entity.http.BaseResponse;
import com.brirebex.smarthome.base.entity.http.SecondCheckRequest;
import com.brirebex.smarthome.base.util.DesCrypto;
import com.brirebex.smarthome.base.util.Md5Utils;
import com.brirebex.smarthome.base.util.PasswordCipher;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The request signing, the password ciphers and the answer codes the cloud protocol rests on. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {

    @Test
    public void md5IsLowerCaseHexOfUtf8Text() {
        // Expects lowercase hex. The non-ASCII text checks that the digest is taken over the UTF-8
        // bytes.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));
        assertEquals("1fc54501b18c13a5fdf42b6b9280237f", Md5Utils.md5("智能家居"));
        // A null input must hash the same as the empty string instead of throwing.
        assertEquals(Md5Utils.md5(""), Md5Utils.md5(null));
    }

    @Test
    public void passwordCiphersRoundTripAndRefuseForeignText() throws Exception {
        String cipher = PasswordCipher.encrypt("pass123");
        // The cipher text must be hex only, differ from the plain text and decrypt back exactly.
        assertTrue(cipher.matches("[0-9a-fA-F]+"));
        assertNotEquals("pass123", cipher);
        assertEquals("pass123", PasswordCipher.decrypt(cipher));
        assertEquals("密码12", DesCrypto.decrypt(DesCrypto.encrypt("密码12")));

        // Text that is not a valid cipher, and null in either direction, must give null instead of
        // an exception.
        assertNull(PasswordCipher.decrypt("not a cipher"));
        assertNull(PasswordCipher.decrypt(null));
        assertNull(PasswordCipher.encrypt(null));
    }

    @Test
    public void safetyPasswordCheckCiphersThePasswordWithItsTimestamp() {
        SecondCheckRequest request = new SecondCheckRequest("5678");
        // Serialises the request with Gson, as it would be sent, so the test reads the JSON names
        // timestamp and pass.
        com.google.gson.JsonObject sent = new Gson().toJsonTree(request).getAsJsonObject();
        String timestamp = sent.get("timestamp").getAsString();
        // The pass field must decrypt to the password with the request's own timestamp appended
        // directly, for example "5678" followed by that timestamp.
        assertEquals("5678" + timestamp, PasswordCipher.decrypt(sent.get("pass").getAsString()));
    }

    @Test
    public void answerCodesTellSuccessExpiryAndNoData() {
        // "0000" is the only success code checked here.
        BaseResponse ok = new Gson().fromJson("{\"code\":\"0000\",\"msg\":\"成功\"}", BaseResponse.class);
        assertTrue(ok.isSuccess());
        assertFalse(ok.isExpire());
        assertFalse(ok.tokenInValid());

        // "0008" counts as both expired and token-invalid, while "0009" below is token-invalid
        // only.
        BaseResponse invalid = new BaseResponse("0008", "token无效");
        assertFalse(invalid.isSuccess());
        assertTrue(invalid.isExpire());
        assertTrue(invalid.tokenInValid());

        BaseResponse outdated = new BaseResponse("0009", null);
        assertTrue(outdated.tokenInValid());
        assertFalse(outdated.isExpire());

        // "0010" marks an empty result and "7606" marks disabled message push.
        assertTrue(new BaseResponse("0010", null).hasNoData());
        assertTrue(new BaseResponse("7606", null).noMessagePush());

        // An answer with no code at all sets no flag, so a missing code is never taken for
        // success.
        BaseResponse none = new Gson().fromJson("{}", BaseResponse.class);
        assertFalse(none.isSuccess());
        assertFalse(none.isExpire());
        assertFalse(none.tokenInValid());
        assertFalse(none.hasNoData());
    }
}
