package com.fendador.application.toolcrib.xkey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;

public class MacroTest
{
	@Test
	public void savedMacroIsReadBackWithTheSameKeystrokes() throws Exception
	{
		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", Files.createTempDirectory("xkey").toString());
		try {
			Keystroke first = new Keystroke();
			first.addKeycode(Keycode.CONTROL);
			first.addKeycode(Keycode.SHIFT);
			first.addKeycode(Keycode.LEFT);
			Keystroke second = new Keystroke();
			second.addKeycode(Keycode.HOME);

			Macro macro = Macro.create("Next row");
			MacroModel model = new MacroModel();
			model.setMacro(macro);
			model.add(-1, second);
			model.add(0, first);
			macro.save();

			Macro read = Macro.create("Next row");
			assertEquals("Next row", read.getName());
			assertEquals(2, read.getKeystrokes().size());
			assertEquals("Ctrl+Shift+Left", read.getKeystrokes().get(0).toString());
			assertArrayEquals(first.getKeycodes(), read.getKeystrokes().get(0).getKeycodes());
			assertArrayEquals(second.getKeycodes(), read.getKeystrokes().get(1).getKeycodes());
			assertEquals(Keycode.LEFT.getKeycode(),
					read.getKeystrokes().get(0).getKeycodes()[2].getKeycode());
		} finally {
			System.setProperty("user.dir", userDir);
		}
	}
}
