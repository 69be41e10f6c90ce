/*
 * Singleton that creates views by reflection from a class or class name through the no-argument
 * constructor; any failure prints the stack trace and returns null, which callers must check.
 */
package com.telnorio.swing;

public class ViewFactory {
	private static ViewFactory instance = new ViewFactory();

	private ViewFactory() {
	}

	public static ViewFactory getInstance() {
		return instance;
	}

	public AbstractView createView(Class<? extends AbstractView> viewType) {
		return createView(viewType.getName());
	}

	public AbstractView createView(String className) {
		AbstractView view = null;
		try {
			Class<?> classType = Class.forName(className);
			view = (AbstractView) classType.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}
