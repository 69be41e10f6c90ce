/*
 * Base for the RMI services: holds a shared logger, the singleton translator and the model lists
 * manager, plus the servicer when built from one.
 */
package com.telnorio.server.rmi;

import com.telnorio.model.ModelListsManager;
import com.telnorio.servicer.Servicer;
import com.telnorio.swing.i18n.LanguageTranslator;

import java.util.Vector;
import java.util.logging.Logger;

public class Service {

	protected Logger logger = Logger.getLogger("com.telnorio.server.rmi");

	protected LanguageTranslator translator;

	protected ModelListsManager manager;

	protected Servicer servicer;

	{
		this.translator = LanguageTranslator.getInstance();
	}

	/**
	 * Leaves servicer null, so subclass methods that call it need the other constructor.
	 */
	public Service(ModelListsManager manager) {
		this.manager = manager;
	}

	public Service(Servicer servicer) {
		this.servicer = servicer;
		this.manager = servicer.getModelListsManager();
	}

	/**
	 * Object[]를 Vector로 변환
	 */
	protected static Vector<Object> getVectorRow(final Object[] list){
		Vector<Object> rows = new Vector<Object>();
		for (Object obj : list) {
			rows.add(obj);
		}
		return rows;
	}

}
