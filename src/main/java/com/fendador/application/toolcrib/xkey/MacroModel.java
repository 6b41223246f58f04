package com.fendador.application.toolcrib.xkey;

import javax.swing.AbstractListModel;

/**
 * List model of the macro editor: shows the keystrokes of a Macro and edits
 * that Macro in place, so the caller saves the same object afterwards.
 */
class MacroModel extends AbstractListModel<Keystroke>
{
	private Macro m_macro;

	void setMacro(Macro macro)
	{
		m_macro = macro;
		fireContentsChanged(this, 0, Math.max(getSize() - 1, 0));
	}

	public int getSize()
	{
		return m_macro.getKeystrokes().size();
	}

	/**
	 * The keystroke at that index, or null if there is none.
	 */
	public Keystroke getElementAt(int index)
	{
		if (index < 0 || index >= getSize()) {
			return null;
		}
		return m_macro.getKeystrokes().get(index);
	}

	void remove(int index)
	{
		m_macro.getKeystrokes().remove(index);
		fireIntervalRemoved(this, index, index);
	}

	/**
	 * Inserts the keystroke at that index; an index of -1 appends it.
	 */
	void add(int index, Keystroke ks)
	{
		if (index == -1) {
			index = getSize();
		}
		m_macro.getKeystrokes().add(index, ks);
		fireIntervalAdded(this, index, index);
	}
}
