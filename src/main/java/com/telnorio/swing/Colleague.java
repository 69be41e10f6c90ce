/*
 * Component holding a Mediator and reporting its changes to it.
 */
package com.telnorio.swing;

public interface Colleague 
{
	public void setMediator(Mediator manager);
	public Mediator getMediator();
	
	public void changedNotify(Object ... values);
}
