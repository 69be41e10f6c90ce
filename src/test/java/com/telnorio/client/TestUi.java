/*
 * Helpers the client tests use to poll for windows or conditions and to search a component tree.
 * Buttons are found by translated text from the LanguageTranslator singleton, so its language pack
 * must be initialized first, as TestServer.planned does.
 */
package com.telnorio.client;

import com.telnorio.swing.i18n.LanguageTranslator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Assert;

/**
 * What the client tests share to find and drive the windows.
 */
public class TestUi {
	public static String text(String key) {
		return LanguageTranslator.getInstance().getString(key);
	}

	/** Runs the action on the event thread and returns the window of the type that it shows. */
	public static Window opened(Class<?> type, Runnable action) throws Exception {
		SwingUtilities.invokeLater(action);
		// The action runs later on the event thread, so every open window is polled up to 100
		// times, 100 ms apart (about ten seconds), before the test fails.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window window : Window.getWindows())
				if (type.isInstance(window) && window.isShowing())
					return window;
		throw new AssertionError(type.getName() + " not shown");
	}

	public static void edt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++)
			Thread.sleep(100);
		// The condition is checked once more, so one that turns true just after the last poll
		// still passes.
		Assert.assertTrue(condition.call());
	}

	public static JButton button(Container container, String key) {
		for (JButton button : find(container, JButton.class))
			if (text(key).equals(button.getText()))
				return button;
		return null;
	}

	public static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth-first in child order, so get(0) and get(1) in the tests mean the first and second
		// match in that order.
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				found.add(type.cast(component));
			if (component instanceof Container)
				found.addAll(find((Container) component, type));
		}
		return found;
	}
}
