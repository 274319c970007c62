package com.ibm.rcp.ca.utils.componentconfig;

/**
 * Implemented by a component's view that keeps its settings in the component's properties; the
 * composite application gives it the property manager of the component.
 */
public interface IComponentConfigurator
{
    public void setSaveablePropertyManager( ISaveablePropertyManager manager );
}
