package com.fendador.swing;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A modal error message with an OK button.
 */
public class DlgMessage extends JDialogEx
{
    public DlgMessage(Frame owner, String title, String message)
    {
        super(owner, title, true);

        JTextArea txtMessage = new JTextArea(message);
        txtMessage.setEditable(false);
        txtMessage.setOpaque(false);

        JButton btnOk = new JButton("OK");
        btnOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doOk();
            }
        });
        JPanel pnlButtons = new JPanel();
        pnlButtons.add(btnOk);

        getContentPane().add(new JLabel(UIManager.getIcon("OptionPane.errorIcon")), BorderLayout.WEST);
        getContentPane().add(txtMessage, BorderLayout.CENTER);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(btnOk);
    }
}
