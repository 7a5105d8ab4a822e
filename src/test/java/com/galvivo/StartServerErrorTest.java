package com.galvivo;

import static org.junit.Assert.assertEquals;

import com.galvivo.module.personal.ServerErrorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With no server answering the OSS lookup, the launch ends on the server error screen. */
@RunWith(RobolectricTestRunner.class)
public class StartServerErrorTest {

    @Test
    public void allLookupsFailedOpensServerError() throws Exception {
        assertEquals(ServerErrorActivity.class.getName(), StartTest.launch().getComponent().getClassName());
    }
}
