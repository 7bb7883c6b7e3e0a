/*
 * Notification that hands a query's PortalUID to the CATHookupNotification base and adds an
 * optional action string, which takes part in equality and hashing.
 */
package com.lanvebex.PPRNUIQuery.model.table;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjdialog.CATHookupNotification;

public class PPRQueryHookupNotification extends CATHookupNotification
{
    private String _action = null;

    public PPRQueryHookupNotification(PortalUID queryId, String action)
    {
        super(queryId);
        _action = action;
    }

    public String getAction()
    {
        return _action;
    }

    public boolean equals(Object obj)
    {
        // Equal only when the base comparison holds and the actions match, with two null actions
        // counting as a match.
        return super.equals(obj) && (_action == null
                ? ((PPRQueryHookupNotification) obj).getAction() == null
                : _action.equals(((PPRQueryHookupNotification) obj).getAction()));
    }

    public int hashCode()
    {
        // A null action falls back to the base hash; otherwise only the action's hash is used.
        return _action == null ? super.hashCode() : _action.hashCode();
    }
}
