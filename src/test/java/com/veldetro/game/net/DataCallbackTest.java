/*
 * Passes raw reply strings to the onResponseSuccess of IDataCallback and CodeDataCallback and
 * records in an Outcome which callback ran. As the asserts show, IDataCallback delivers the parsed
 * data only for code 0 and otherwise fails with the reply's code and msg. CodeDataCallback
 * delivers the data whatever the code. Both fail when the data field is missing or the text is not
 * JSON.
 */
package com.veldetro.game.net;

import com.veldetro.game.bean.LoginBean;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

/** The reply rules every request rests on. */
class DataCallbackTest {

    /**
     * Fields stay null for the callback that did not run, so a null failure means onSuccess ran.
     */
    static class Outcome {
        LoginBean data;
        BaseResponse response;
        ApiException failure;
    }

    /**
     * The outcome is read right after onResponseSuccess returns, so the test relies on the
     * callback running synchronously.
     */
    static Outcome data(String reply) {
        Outcome outcome = new Outcome();
        new IDataCallback<LoginBean>() {
            @Override
            public void onSuccess(BaseResponse response, LoginBean data) {
                outcome.response = response;
                outcome.data = data;
            }

            @Override
            public void onResponseFail(ApiException e) {
                outcome.failure = e;
            }
        }.onResponseSuccess(reply);
        return outcome;
    }

    static Outcome code(String reply) {
        Outcome outcome = new Outcome();
        new CodeDataCallback<LoginBean>() {
            @Override
            public void onSuccess(BaseResponse response, LoginBean data) {
                outcome.response = response;
                outcome.data = data;
            }

            @Override
            public void onResponseFail(ApiException e) {
                outcome.failure = e;
            }
        }.onResponseSuccess(reply);
        return outcome;
    }

    @Test
    void codeZeroGivesTheParsedBean() {
        Outcome outcome = data("{\"code\":0,\"msg\":\"ok\",\"data\":{\"accessToken\":\"t1\",\"expiredAt\":5,\"hasRealName\":1}}");
        assertNull(outcome.failure);
        assertEquals("t1", outcome.data.getAccessToken());
        assertEquals(1, outcome.data.getHasRealName());
    }

    @Test
    void otherCodeFailsWithTheServersMessage() {
        Outcome outcome = data("{\"code\":3,\"msg\":\"密码错误\",\"data\":null}");
        assertNull(outcome.data);
        assertEquals("密码错误", outcome.failure.getMsg());
        assertEquals(3, outcome.failure.getCode());
    }

    @Test
    void replyWithoutDataFails() {
        // The missing data field fails CodeDataCallback too, even with code 7, which it would
        // otherwise accept.
        assertEquals("data is empty", data("{\"code\":0,\"msg\":\"ok\"}").failure.getMsg());
        assertEquals("data is empty", code("{\"code\":7,\"msg\":\"x\"}").failure.getMsg());
    }

    @Test
    void replyThatIsNotJsonFails() {
        assertNotNull(data("<html>bad gateway</html>").failure);
        assertNotNull(code("<html>bad gateway</html>").failure);
    }

    @Test
    void codeDataCallbackPassesAnyCode() {
        // A negative code with data present still reaches onSuccess, with the code kept in the
        // response.
        Outcome outcome = code("{\"code\":-20001,\"msg\":\"已被占领\",\"data\":{\"accessToken\":\"t2\"}}");
        assertNull(outcome.failure);
        assertEquals(-20001, outcome.response.getCode());
        assertEquals("t2", outcome.data.getAccessToken());
    }
}
