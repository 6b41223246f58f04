package com.fendador.application.toolcrib.xkey;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A keystroke inserted before another (DefineMacroDialog's Insert) is saved and read back in that place; XKeyPaneTest
 * takes the save and read back path of keystrokes appended with Add.
 */
public class MacroTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void keystrokeInsertedBeforeAnotherIsSavedBeforeIt() throws Exception
	{
		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", tmp.getRoot().getPath());
		try {
			Keystroke first = new Keystroke();
			first.addKeycode(Keycode.LEFT);
			Keystroke second = new Keystroke();
			second.addKeycode(Keycode.HOME);

			Macro macro = Macro.create("Next row");
			MacroModel model = new MacroModel();
			model.setMacro(macro);
			model.add(-1, second);
			model.add(0, first);
			macro.save();

			assertEquals("[Left, Home]", Macro.create("Next row").getKeystrokes().toString());
		} finally {
			System.setProperty("user.dir", userDir);
		}
	}
}
