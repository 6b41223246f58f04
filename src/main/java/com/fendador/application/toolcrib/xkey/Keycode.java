/*
 * Describes one key of a macro keystroke by key code, character and display text, and provides
 * constants for the movement, modifier and Enter keys. Equality and ordering both depend only on
 * the description: equals compares m_theDesc, and compareTo compares toString(), which returns it.
 * save writes three lines (description, character as a decimal number, key code), and read parses
 * them back in the same order.
 */
package com.fendador.application.toolcrib.xkey;

import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.LineNumberReader;

class Keycode implements Cloneable, Comparable
{
	public int m_theKeyCode;
	public char m_theChar;
	private String m_theDesc;
	
	public static final Keycode Null		= new Keycode(0);
	public static final Keycode LEFT		= new Keycode(KeyEvent.VK_LEFT	, "Left");
	public static final Keycode RIGHT		= new Keycode(KeyEvent.VK_RIGHT	, "Right");
	public static final Keycode UP			= new Keycode(KeyEvent.VK_UP	, "Up");
	public static final Keycode DOWN		= new Keycode(KeyEvent.VK_DOWN	, "Down");
	public static final Keycode HOME		= new Keycode(KeyEvent.VK_HOME	, "Home");
	public static final Keycode END			= new Keycode(KeyEvent.VK_END	, "End");
	public static final Keycode CONTROL		= new Keycode(KeyEvent.VK_CONTROL,"Ctrl");
	public static final Keycode SHIFT		= new Keycode(KeyEvent.VK_SHIFT	, "Shift");
	public static final Keycode ALT			= new Keycode(KeyEvent.VK_ALT	, "Alt");
	public static final Keycode ENTER		= new Keycode(KeyEvent.VK_ENTER , "Enter");

	public Keycode(int keyCode)
	{
		m_theKeyCode = keyCode;
		// 160 is the default character for keycodes built without one.
		m_theChar = (char) 160;
		m_theDesc = "--";
	}
	
	public Keycode(int keyCode, String desc)
	{
		m_theKeyCode = keyCode;
		m_theChar = (char) 160;
		m_theDesc = desc;
	}

	public Keycode(int keyCode, char character)
	{
		m_theKeyCode = keyCode;
		m_theChar = character;
		// The description is the character itself, e.g. 'a' gives "a".
		m_theDesc = new String(new Character(m_theChar).toString());
	}
	
	public Keycode(int keyCode, char character, String desc)
	{
		m_theKeyCode = keyCode;
		m_theChar = character;
		m_theDesc = desc;
	}
	
	public int getKeycode()
	{
		return m_theKeyCode;
	}
	
	public int getChar()
	{
		return m_theChar;
	}
	
	public String toString()
	{
		return m_theDesc;
	}
	
	public Object clone()
	{
		return new Keycode(m_theKeyCode, m_theChar, m_theDesc);
	}
	
	/**
	 * A null or non-Keycode argument makes the cast or field access throw, which is caught and
	 * yields false.
	 */
	public boolean equals(Object anObject) {
		try {
			Keycode rhs = (Keycode) anObject;
			if (m_theDesc == null ? rhs.m_theDesc != null : !m_theDesc.equals(rhs.m_theDesc)) {
				return false;
			} else return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public void save(BufferedWriter out) throws IOException {
		out.write(m_theDesc);
		out.newLine();
		out.write(Integer.toString((int) m_theChar));
		out.newLine();
		out.write(Integer.toString(m_theKeyCode));
		out.newLine();
	}
	
	/**
	 * Starts from a copy of Null (code 0, char 160, description "--"), so any field not reached
	 * keeps those values. At end of input readLine returns null and parseInt throws; the error is
	 * swallowed and the partly filled keycode is still returned.
	 */
	public static Keycode read(LineNumberReader in) {
		Keycode kc = (Keycode) Null.clone();
		try {
			kc.m_theDesc = in.readLine();
			kc.m_theChar = (char) Integer.parseInt(in.readLine(), 10);
			kc.m_theKeyCode = Integer.parseInt(in.readLine(), 10);
		} catch (Exception e) {}
		return kc;
	}
	
	public int compareTo(Object o) {
		return toString().compareTo(o.toString());
	}
}
