/*
 * Feeds hand-made Apache HTTP responses to EwpException.handleError and checks what each status
 * and body become: a JSON error on 400, a quoted code on 401, an empty 503 and an HTML 500.
 */
package com.pelnevio.platform.exception;

import android.app.Application;

import com.pelnevio.platform.exception.enums.EnumsForExceptions;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Server error replies become the EwpException that ReportingError reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EwpExceptionTest {

    /**
     * The reason phrase is empty, so only the status code and the UTF-8 body can steer the
     * mapping.
     */
    private static HttpResponse reply(int status, String body) throws Exception {
        HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "");
        response.setEntity(new StringEntity(body, "UTF-8"));
        return response;
    }

    @Test
    public void serverErrorIsMappedByTypeAndDataType() throws Exception {
        // The data item's ErrorType NONE becomes the key of both maps; its ErrorSubType Name list
        // and its Value each come back as a string array.
        EwpException error = EwpException.handleError(reply(400, "{\"ErrorType\":\"DUPLICATE\",\"Message\":\"Location exists\","
                + "\"EwpErrorDataList\":[{\"ErrorType\":\"NONE\",\"ErrorSubType\":{\"Name\":[\"Location\"]},\"Value\":\"HQ\"}]}"),
                null, "EdSync", "[Test]");
        assertEquals(EnumsForExceptions.ErrorType.DUPLICATE, error.errorType);
        assertEquals("Location exists", error.getLocalizedMessage());
        assertArrayEquals(new String[]{"Location"}, error.dataSubTypeList.get(EnumsForExceptions.ErrorDataType.NONE).get("Name"));
        assertArrayEquals(new String[]{"HQ"}, ((Map<String, String[]>) error.dataList.get(EnumsForExceptions.ErrorDataType.NONE)).get("Value"));

        // A 401 whose body is a bare JSON string gives an authentication error whose data is keyed
        // by that string.
        EwpException token = EwpException.handleError(reply(401, "\"INVALID_LOGIN_TOKEN\""), null, "EdSync", "[Test]");
        assertEquals(EnumsForExceptions.ErrorType.AUTHENTICATION_ERROR, token.errorType);
        assertTrue(token.dataList.containsKey(EnumsForExceptions.ErrorDataType.INVALID_LOGIN_TOKEN));

        // A 503 maps to downtime even with an empty body.
        assertEquals(EnumsForExceptions.ErrorType.DOWNTIME_ERROR, EwpException.handleError(reply(503, ""), null, "EdSync", "[Test]").errorType);
        EwpException failure = EwpException.handleError(reply(500, "<html/>"), null, "EdSync", "[Test]");
        assertEquals(EnumsForExceptions.ErrorType.SYSTEM_ERROR, failure.errorType);
        // A 500 with a body that is not JSON gets a fixed message as its first entry.
        assertEquals("Internal Server ERROR", failure.message.get(0));
    }
}
