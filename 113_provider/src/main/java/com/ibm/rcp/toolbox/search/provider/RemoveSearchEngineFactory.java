/*
 * Adapts a SearchDescriptor to a RemovableSearchEngine, but only when the descriptor has a
 * secondary id. The anonymous engine keeps no state of its own. On every call it looks up the
 * palette item in the PalleteStore singleton by that secondary id. Removal runs a
 * RemoveFragmentPlusAction over the store items whose widget id matches. Success is judged by
 * querying the store again after the action has run.
 */
package com.ibm.rcp.toolbox.search.provider;

import com.ibm.rcp.search.engines.SearchDescriptor;
import com.ibm.rcp.search.ui.actions.RemovableSearchEngine;
import com.ibm.rcp.toolbox.internal.action.RemoveFragmentPlusAction;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Adapter for deleting search engines. Calls the
 * {@link com.ibm.rcp.toolbox.internal.action.RemoveFragmentPlusAction}
 * 
 * 
 */
public class RemoveSearchEngineFactory implements IAdapterFactory {
    /**
     * Returns null for any other adaptable type, for any other adapter type, and for a descriptor
     * whose secondary id is null.
     */
    @SuppressWarnings("unchecked")
    public Object getAdapter(Object adaptableObject, Class adapterType) {
        if (adaptableObject instanceof SearchDescriptor) {
            if (adapterType.equals(RemovableSearchEngine.class)) {
                final SearchDescriptor searchDescriptor = (SearchDescriptor) adaptableObject;

                if (searchDescriptor.getSecondaryId() != null) {
                    RemovableSearchEngine removableSearchEngine = new RemovableSearchEngine() {

                        /**
                         * @see com.ibm.rcp.search.ui.actions.RemovableSearchEngine#removeEngine()
                         */
                        public boolean removeEngine() {

                            // If the item is already missing, this returns false rather than true,
                            // so a second call after a successful removal reports false.
                            if (PalleteStore.getInstance().getPalleteItem(
                                    searchDescriptor.getSecondaryId()) == null) {
                                return false;
                            }
                            String id = PalleteStore.getInstance().getPalleteItem(
                                    searchDescriptor.getSecondaryId()).getWidgetConfigurationId();
                            // The single configuration id is wrapped in an array because
                            // getItemsByWidgetId takes an array of widget ids.
                            String[] ids = { id };
                            RemoveFragmentPlusAction removeFragmentPlusAction = new RemoveFragmentPlusAction();
                            removeFragmentPlusAction.setWaitFor(true);
                            removeFragmentPlusAction.setFragmentList(PalleteStore.getInstance()
                                    .getItemsByWidgetId(ids));
                            removeFragmentPlusAction.run(null);

                            // The outcome comes from looking up the secondary id again: true only
                            // if the item is gone once run returns.
                            if (PalleteStore.getInstance().getPalleteItem(
                                    searchDescriptor.getSecondaryId()) == null) {
                                return true;
                            }

                            return false;
                        }

                        // Gives the same widget configuration id that removeEngine would remove,
                        // or null when no palette item matches the secondary id.
                        public String getRemoveId() {
                            if (PalleteStore.getInstance().getPalleteItem(
                                    searchDescriptor.getSecondaryId()) == null) {
                                return null;
                            }
                            return PalleteStore.getInstance().getPalleteItem(
                                    searchDescriptor.getSecondaryId()).getWidgetConfigurationId();
                        }

                        // Removes every store item whose widget id is in ids. It returns true when
                        // ids is empty or when no matching item remains afterward.
                        public boolean removeEngines(String[] ids) {
                            RemoveFragmentPlusAction removeFragmentPlusAction = new RemoveFragmentPlusAction();
                            removeFragmentPlusAction.setWaitFor(true);
                            removeFragmentPlusAction.setFragmentList(PalleteStore.getInstance()
                                    .getItemsByWidgetId(ids));
                            removeFragmentPlusAction.run(null);

                            try {
                                // Example: for ids {"a"}, if one item with widget id "a" is still
                                // present after run, size is 1 and the method returns false. A
                                // NullPointerException raised while checking is counted as
                                // success.
                                if (ids.length == 0
                                        || PalleteStore.getInstance().getItemsByWidgetId(ids)
                                                .size() == 0) {
                                    return true;
                                }
                            } catch (NullPointerException e) {
                                return true;
                            }
                            return false;
                        }
                    };
                    return removableSearchEngine;
                }
            }
        }
        return null;
    }

    /**
     * Advertises only RemovableSearchEngine, which is the only type getAdapter can answer.
     */
    public Class[] getAdapterList() {
        return new Class[] { RemovableSearchEngine.class };
    }
}
