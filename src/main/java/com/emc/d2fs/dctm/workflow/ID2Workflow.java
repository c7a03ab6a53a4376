package com.emc.d2fs.dctm.workflow;

/**
 * Workflow services: the actions of D2 on workflows and their tasks (launch, process, acquire, delegate, abort ...).
 * Each one runs through its <code>process(D2fsContext)</code> method over the objects and parameters of the context.
 */
public interface ID2Workflow
{
}
