/*
 * Checks message classes and ConfigFlag. Builders return fresh instances rather than the shared
 * default, and the static setters take the message and raise only their own has-bit. Unset fields
 * read as an empty string or as default sub-messages. Boolean flags parse their literals, and
 * string flags return the input as given.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StoredMessagesTest {
    @Test
    public void buildersMakeFreshMessagesWhoseSettersRaiseTheirOwnBit() {
        WallpaperState state = WallpaperState.newBuilder().build();
        assertNotSame(WallpaperState.getDefaultInstance(), state);
        assertFalse(state.hasWallpaperId() || state.hasTimestamp());

        // Setting a field on the built message leaves the default instance's has-bit clear, so
        // built and default messages share no state.
        WallpaperState.setTimestamp(state, 42L);
        assertTrue(state.hasTimestamp());
        assertFalse(state.hasWallpaperId());
        WallpaperState.setWallpaperId(state, 7);
        assertEquals(42L, state.getTimestamp());
        assertFalse(WallpaperState.getDefaultInstance().hasTimestamp());

        SettingsMessage settings = new SettingsBuilder(null).build();
        assertNotSame(SettingsMessage.getDefaultInstance(), settings);
    }

    @Test
    public void configMessageDefaultsAndHasBits() {
        // Nothing is set, so the label reads as an empty string and each sub-message reads as the
        // shared default instance of its type.
        ConfigMessage message = new ConfigMessageBuilder(null).build();
        assertEquals("", message.getLabel());
        assertSame(DetailMessage.getDefaultInstance(), message.getDetail());
        assertSame(OptionsMessage.getDefaultInstance(), message.getOptions());
        assertFalse(message.hasLabel() || message.hasDetail() || message.hasOptions() || message.hasPriority());

        ConfigMessage.setLabel(message, "home");
        assertTrue(message.hasLabel());
        assertEquals("home", message.getLabel());
        assertFalse(message.hasDetail() || message.hasOptions() || message.hasPriority());
    }

    @Test
    public void booleanFlagsParseTheirLiteralsAndStringFlagsPassThrough() {
        ConfigFlag flag = new ConfigFlag(null, "dark_mode", false);
        // Mixed-case and upper-case literals are accepted; any other text, even yes with a
        // trailing mark, gives null.
        assertEquals(Boolean.TRUE, flag.parse("Yes"));
        assertEquals(Boolean.TRUE, flag.parse("1"));
        assertEquals(Boolean.FALSE, flag.parse("OFF"));
        assertNull(flag.parse("maybe"));
        assertNull(flag.parse("yes!"));

        ConfigFlag text = new ConfigFlag(null, "greeting", "hi");
        assertEquals("maybe", text.parse("maybe"));
    }
}
