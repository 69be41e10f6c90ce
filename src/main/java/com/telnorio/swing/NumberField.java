/*
 * Text field backed by a DoubleNumberDocument with a lower bound; getValue reads the text as a
 * double.
 */
package com.telnorio.swing;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class NumberField extends JTextField {
    private static final long serialVersionUID = 8052034571361455297L;

    public NumberField(double minimum) {
        // The cast holds because the JTextField constructor already built the document through
        // createDefaultModel below.
        DoubleNumberDocument aModel = ((DoubleNumberDocument) getDocument());
        aModel.setBounds(minimum);
    }

    @Override
    protected Document createDefaultModel() {
        return new DoubleNumberDocument();
    }

    public double getValue() {
        try {
            // Empty text gives 0 without parsing.
            return "".equals(getText()) ? 0 : Double.parseDouble(getText());
        } catch (NumberFormatException e) {
            // A lone sign or decimal point left after deletions reads as 0 as well.
            return 0;
        }
    }
}
