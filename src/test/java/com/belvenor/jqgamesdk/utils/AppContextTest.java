/*
 * Checks, under Robolectric, that AppContext turns a resource name and type into an id, reads the
 * string behind that id, and answers 0 for a name that does not exist.
 */
package com.belvenor.jqgamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void resolvesResourcesByName() {
        AppContext.init(RuntimeEnvironment.getApplication());
        int id = AppContext.getResourceId("app_name", "string");
        assertNotEquals(0, id);
        assertEquals("JqGameSdk", AppContext.getStringRes(id));
        assertEquals(0, AppContext.getResourceId("no_such_name", "string"));
    }
}
