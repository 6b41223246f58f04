package com.fendador.application.toolcrib.tcd.dtp70;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Base functionality for a node on a trees representing the contents
 * of a loaded format
 */
public class FormatNode extends DefaultMutableTreeNode
{
	/**
	 * Creates a FormatNode with the given node name and user object.
	 * @param userObject The user object of the node
	 * @param strName The node name
	 */
	public FormatNode(String strName, Object userObject)
	{
		this(strName, userObject, null);
	}

	/**
	 * Creates a FormatNode with the given node name and user object.
	 * @param userObject The user object of the node
	 * @param strName The node name
	 * @param treeModel The intended tree model, if null
	 * notifyModelOfStructureChange() calls wont work
	 */
	public FormatNode(String strName, Object userObject,
		DefaultTreeModel treeModel)
	{
		super();
		m_treeModel = treeModel;

		m_strings = new TCDDTP70ResourceBundle();
		m_strName = m_strings.getString(strName);
		setUserObject(userObject);

		rebuildChildren();
	}

	/** Called to rebuild the children of a node */
	protected void rebuildChildren()
	{
	}

	/** The tree model of the new nodes */
	protected DefaultTreeModel getTreeModel()
	{
		return m_treeModel;
	}

	/** Notify model of a structure change to self and children*/
	protected void notifyModelOfStructureChange()
	{
		if (m_treeModel != null)
			m_treeModel.reload(this);
	}

	/** Returns the display name of the node. 	 */
	public String toString()
	{
		return m_strName;
	}

	/** Descriptive node name */
	String m_strName;

	/** Resource bundle */
	TCDDTP70ResourceBundle m_strings;

	/** The tree model of the new nodes */
	DefaultTreeModel m_treeModel;
}
