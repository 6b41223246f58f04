package com.fendador.application.toolcrib.xkey;

import com.fendador.util.StringManipulator;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.regex.Pattern;

/**
 * Types a message received from the instrument into the application that has
 * the focus, as synthetic key presses (java.awt.Robot), then plays a macro.
 * Characters are mapped to keys of a US keyboard layout; characters without a
 * key there are not typed. CR, LF and a CR LF pair each give one Enter.
 */
class MessagePusher
{
	// Characters typed without and with Shift, and their keys (same order).
	private static final String UNSHIFTED	= "`1234567890-=[]\\;',./";
	private static final String SHIFTED		= "~!@#$%^&*()_+{}|:\"<>?";
	private static final int[] KEYS = {
		KeyEvent.VK_BACK_QUOTE,
		KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3, KeyEvent.VK_4, KeyEvent.VK_5,
		KeyEvent.VK_6, KeyEvent.VK_7, KeyEvent.VK_8, KeyEvent.VK_9, KeyEvent.VK_0,
		KeyEvent.VK_MINUS, KeyEvent.VK_EQUALS,
		KeyEvent.VK_OPEN_BRACKET, KeyEvent.VK_CLOSE_BRACKET, KeyEvent.VK_BACK_SLASH,
		KeyEvent.VK_SEMICOLON, KeyEvent.VK_QUOTE,
		KeyEvent.VK_COMMA, KeyEvent.VK_PERIOD, KeyEvent.VK_SLASH };

	private Robot m_robot;
	private int m_typingDelay;

	/**
	 * Filters the data (alpha words first, then non-numerics), drops the
	 * trailing CR/LF of the message and types it. When a delimiter and a
	 * replacement are given, the data is split on the delimiter, empty
	 * pieces are skipped and the replacement key is pressed between pieces.
	 * The delay is waited after each key. Finally the macro, if any, is played.
	 */
	void push(String data, String delimiter, Keycode delimiterReplacement,
			Macro macro, boolean numericOnly, boolean filterAlphaWords,
			int typingDelayMs)
	{
		try {
			m_robot = new Robot();
		} catch (AWTException e) {
			e.printStackTrace();
			return;
		}
		m_typingDelay = typingDelayMs;

		if (filterAlphaWords) {
			data = StringManipulator.filterAlphaWords(data);
		}
		if (numericOnly) {
			data = StringManipulator.filterNonNumerics(data);
		}
		int end = data.length();
		while (end > 0 && (data.charAt(end - 1) == '\r' || data.charAt(end - 1) == '\n')) {
			end--;
		}
		data = data.substring(0, end);

		if (delimiter == null || delimiterReplacement == null) {
			typeText(data);
		} else {
			boolean first = true;
			for (String piece : data.split(Pattern.quote(delimiter))) {
				if (piece.length() == 0) {
					continue;
				}
				if (!first) {
					pressKeys(new int[] { delimiterReplacement.getKeycode() });
				}
				typeText(piece);
				first = false;
			}
		}

		if (macro != null) {
			for (Keystroke ks : macro.getKeystrokes()) {
				Keycode[] keycodes = ks.getKeycodes();
				int[] keys = new int[keycodes.length];
				for (int i = 0; i < keycodes.length; i++) {
					keys[i] = keycodes[i].getKeycode();
				}
				pressKeys(keys);
			}
		}
	}

	private void typeText(String text)
	{
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n' && i > 0 && text.charAt(i - 1) == '\r') {
				continue;
			}
			if (c >= 'a' && c <= 'z') {
				pressKeys(new int[] { KeyEvent.VK_A + (c - 'a') });
			} else if (c >= 'A' && c <= 'Z') {
				pressKeys(new int[] { KeyEvent.VK_SHIFT, KeyEvent.VK_A + (c - 'A') });
			} else if (c == ' ') {
				pressKeys(new int[] { KeyEvent.VK_SPACE });
			} else if (c == '\t') {
				pressKeys(new int[] { KeyEvent.VK_TAB });
			} else if (c == '\r' || c == '\n') {
				pressKeys(new int[] { KeyEvent.VK_ENTER });
			} else if (UNSHIFTED.indexOf(c) >= 0) {
				pressKeys(new int[] { KEYS[UNSHIFTED.indexOf(c)] });
			} else if (SHIFTED.indexOf(c) >= 0) {
				pressKeys(new int[] { KeyEvent.VK_SHIFT, KEYS[SHIFTED.indexOf(c)] });
			}
		}
	}

	/**
	 * Presses the keys in order, releases them in reverse order, then waits
	 * the typing delay.
	 */
	private void pressKeys(int[] keys)
	{
		for (int i = 0; i < keys.length; i++) {
			m_robot.keyPress(keys[i]);
		}
		for (int i = keys.length - 1; i >= 0; i--) {
			m_robot.keyRelease(keys[i]);
		}
		m_robot.delay(m_typingDelay);
	}
}
