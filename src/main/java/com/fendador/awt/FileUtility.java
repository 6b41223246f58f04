package com.fendador.awt;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Modal file choosers filtered by a "*.ext" mask.
 */
public class FileUtility
{
    public FileUtility()
    {
    }

    /**
     * Lets the user choose a file to open or to save.
     * @param mask "*.ext"
     * @param defaultPath a directory, a file, or "" for the working directory
     * @param open true for an open dialog, false for a save dialog
     * @return the absolute path of the file, or "" on cancel
     */
    public static String GimmeOrSavemeTheFile(JFrame parent, String mask, String defaultPath, boolean open)
    {
        File file = choose(parent, mask, defaultPath, open);
        return file == null ? "" : file.getAbsolutePath();
    }

    /**
     * @return the file to open, or null on cancel
     */
    public File popupOpenDialog(Component parent, String mask, String defaultPath)
    {
        return choose(parent, mask, defaultPath, true);
    }

    /**
     * @return the file to save, or null on cancel
     */
    public File popupSaveDialog(Component parent, String mask, String defaultPath)
    {
        return choose(parent, mask, defaultPath, false);
    }

    private static File choose(Component parent, String mask, String defaultPath, boolean open)
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter(mask, mask.substring(mask.lastIndexOf('.') + 1)));

        File defaultFile = new File(defaultPath).getAbsoluteFile();
        if (defaultFile.isDirectory())
        {
            chooser.setCurrentDirectory(defaultFile);
        }
        else
        {
            chooser.setSelectedFile(defaultFile);
        }

        int iResult = open ? chooser.showOpenDialog(parent) : chooser.showSaveDialog(parent);
        return iResult == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }
}
