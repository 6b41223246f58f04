package com.fendador.application.toolcrib.xkey;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a macro: keycodes pressed together, in the order added
 * (modifiers first), e.g. Ctrl+Shift+Left.
 */
class Keystroke
{
	private List<Keycode> m_keycodes = new ArrayList<Keycode>();

	void addKeycode(Keycode kc)
	{
		m_keycodes.add(kc);
	}

	Keycode[] getKeycodes()
	{
		return m_keycodes.toArray(new Keycode[0]);
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (Keycode kc : m_keycodes) {
			if (sb.length() > 0) {
				sb.append('+');
			}
			sb.append(kc.toString());
		}
		return sb.toString();
	}
}
