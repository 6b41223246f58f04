package com.fendador.application.toolcrib.xkey;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A named X-Key macro: a sequence of keystrokes played after a reading is typed.
 * Each macro is stored in its own file, <code>&lt;name&gt;.xkm</code>, in the
 * folder "macros" of the program's folder (user.dir). The file holds the
 * keystroke count, then for each keystroke its keycode count and the keycodes
 * as written by Keycode.save.
 */
class Macro
{
	private static final String EXTENSION = ".xkm";
	private static final String INVALID_CHARS = "\\/:*?\"<>|";

	private String m_name;
	private List<Keystroke> m_keystrokes = new ArrayList<Keystroke>();

	private Macro(String name)
	{
		m_name = name;
	}

	static String getMacroDirectory()
	{
		return System.getProperty("user.dir") + File.separator + "macros";
	}

	static String getFileName(String name)
	{
		return getMacroDirectory() + File.separator + name + EXTENSION;
	}

	static String convertFileNameToMacroName(String fileName)
	{
		String name = new File(fileName).getName();
		if (name.endsWith(EXTENSION)) {
			name = name.substring(0, name.length() - EXTENSION.length());
		}
		return name;
	}

	static boolean isNameValid(String name)
	{
		if (name.length() == 0 || !name.trim().equals(name)) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			if (INVALID_CHARS.indexOf(name.charAt(i)) >= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Loads the macro of that name, or makes an empty one if it has no file.
	 */
	static Macro create(String name)
	{
		Macro macro = new Macro(name);
		File file = new File(getFileName(name));
		if (!file.exists()) {
			return macro;
		}
		try (LineNumberReader in = new LineNumberReader(new FileReader(file))) {
			int numKeystrokes = Integer.parseInt(in.readLine());
			for (int n = 0; n < numKeystrokes; n++) {
				Keystroke ks = new Keystroke();
				int numKeycodes = Integer.parseInt(in.readLine());
				for (int k = 0; k < numKeycodes; k++) {
					ks.addKeycode(Keycode.read(in));
				}
				macro.m_keystrokes.add(ks);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return macro;
	}

	void save() throws IOException
	{
		new File(getMacroDirectory()).mkdirs();
		try (BufferedWriter out = new BufferedWriter(new FileWriter(getFileName(m_name)))) {
			out.write(Integer.toString(m_keystrokes.size()));
			out.newLine();
			for (Keystroke ks : m_keystrokes) {
				Keycode[] keycodes = ks.getKeycodes();
				out.write(Integer.toString(keycodes.length));
				out.newLine();
				for (Keycode kc : keycodes) {
					kc.save(out);
				}
			}
		}
	}

	String getName()
	{
		return m_name;
	}

	/**
	 * The keystrokes themselves (not a copy): MacroModel edits them in place.
	 */
	List<Keystroke> getKeystrokes()
	{
		return m_keystrokes;
	}
}
