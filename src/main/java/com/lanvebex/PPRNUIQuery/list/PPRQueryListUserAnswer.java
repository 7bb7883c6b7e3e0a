package com.lanvebex.PPRNUIQuery.list;

import com.lanvebex.PPRNBJdialog.PPRAskBoxUserAnswer;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNUIQuery.model.table.PPRQueryHookupNotification;

import java.util.Vector;

/**
 * Class to manage user answer of the list query in the ask box
 */
public class PPRQueryListUserAnswer implements PPRAskBoxUserAnswer 
{
    /**
     * The Service used to Emit Trace
     */
    private static com.lanvebex.catjsystem.catjsymonitor.CATIMonitor _trace =
            com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager.get("PPRNUIQuery");

    /**
     * Hashtable to input values
     */
    private java.util.Hashtable _inputs = null;
    
    /**
     * To set the inputs value structure
     */
    public void setInputs(java.util.Hashtable iInputs)
    {
        // The table is held by reference, so a caller's later changes to it are seen when the user
        // answers.
        _inputs = iInputs;
    }

    /**
     * 
     * @see com.lanvebex.PPRNBJdialog.PPRAskBoxUserAnswer#userAnswered(com.lanvebex.catjdialog.CATDialog, boolean)
     */
    public void userAnswered(com.lanvebex.catjdialog.CATDialog iDialog, 
                               boolean iIsOK)
    {
        // The check keeps the string concatenation out of the untraced path.
        if (_trace.isTracing(1))
        {
            _trace.traceText("PPRQueryListUserAnswer.userAnswered" + iIsOK);
        }

        // Cancel does nothing: the query stays in the list.
        if (iIsOK == true)
        {
            // get the input
            if (_inputs != null)
            {
                // get values
                String l_queryId = (String)_inputs.get("QueryId");

                // The "QueryId" entry is a string UID and is converted before use.
                if (l_queryId != null)
                {
                    if (_trace.isTracing(1))
                        _trace.traceText("PPRQueryListUserAnswer queryId="+l_queryId);

                    // Convert query Id to a PortalUID
                    PortalUID l_portalUID = PortalUIDServices.convertToUID(l_queryId);
                    // An id that cannot be converted is only traced; the list and the view are
                    // left unchanged.
                    if (null == l_portalUID)
                    {
                        if (_trace.isTracing(1))
                            _trace.traceText("PPRQueryListUserAnswer ERROR unknown queryId="+l_queryId);                        
                    }
                    else
                    {
                        // Remove Query Id from list 
                        removeFindInQuery(iDialog.getSession(), l_portalUID);

                        // notify to refresh the view
                        // --------------------------
                        com.lanvebex.catjdialog.CATHookup l_hookup = com.lanvebex.catjdialog.CATHookup.getHookup(iDialog.getSession());
                        // Sent after the session list has changed, so the controller's onHookup
                        // reload sees the updated list.
                        l_hookup.sendNotification(new PPRQueryHookupNotification(l_portalUID, "findInQueryList"));
                    }
                }
            }
        }
    }


    
    /**
     * Get (from the session properties) the vector of  PortalUID of the queries "Find in Query" to be performed
     * @param iSession The session where do that
     * @return The modifiable vector of PortalUId
     */
    public static final Vector getFindInQueryIdList(  com.lanvebex.catjsystem.CATSession iSession)
    {
        // A null session or a missing property both yield a fresh, empty vector, so callers never
        // get null. Changes to that fresh vector are lost unless it is stored with
        // setFindInQueryIdList.
        Vector l_findInQueryIdList = ((iSession == null) ? null : (Vector)iSession.getProperty("PPRNUIQuery.FindInList"));

        // if no list defined then create it
        if (l_findInQueryIdList == null)
            l_findInQueryIdList = new Vector();
        
        // returns the list
        return l_findInQueryIdList;
    }
    
    /**
     * Set (to the session properties) the vector of PortalUID of the queries "Find in Query" to be performed
     * 
     * @param iSession The session where do that
     * @param iFindInQueryIdList The vector of PortalUID of the queries "Find in Query" 
     */
    public static final void setFindInQueryIdList(  com.lanvebex.catjsystem.CATSession iSession,
                                                    Vector iFindInQueryIdList)
    {
        if (iSession != null)
        {
            // An empty list is removed rather than stored, so the property exists only while at
            // least one id is present.
            if ((iFindInQueryIdList != null) && (iFindInQueryIdList.isEmpty() == false))
                iSession.setProperty("PPRNUIQuery.FindInList", iFindInQueryIdList);
            else
                removeFindInQueryIdList(iSession);
        }
    }
    
    /**
     * Remove from the session the vector of PortalUID of the queries "Find in Query" to be performed
     * 
     * @param iSession The session where do that
     */    
    public static final void removeFindInQueryIdList(  com.lanvebex.catjsystem.CATSession iSession)
    {
        if (iSession != null)
        {
            // Only the shared list is removed; the entries themselves are not touched.
            iSession.removeProperty("PPRNUIQuery.FindInList");
        }
    }

    /**
     * Add a "Find In Query" to the session properties
     * @param iSession The session where to add the query UID
     * @param iFindInQueryId The "Find In Query" to be added 
     */
    public static final void addFindInQuery(  com.lanvebex.catjsystem.CATSession iSession,
                                              PortalUID iFindInQueryId)
    {
        // get the existing list
        Vector l_findInQueryIdList = getFindInQueryIdList(iSession);

        // contains relies on PortalUID equality, which keeps each id at most once.
        if (!l_findInQueryIdList.contains(iFindInQueryId))      // do not add it if already in the list
        {
            // add the new find in query Id
            l_findInQueryIdList.addElement(iFindInQueryId);
            
            if (_trace.isTracing(1))
                _trace.traceText("PPRQueryListUserAnswer.addFindInQuery("+iFindInQueryId+")");

            // set the new list 
            setFindInQueryIdList(iSession, l_findInQueryIdList);
        }
    }

    /**
     * Remove a "Find In Query" from the session
     * @param iSession The session where to do that
     * @param iFindInQueryId The "Find In Query" to be removed (may be null)
     */
    public static final void removeFindInQuery(  com.lanvebex.catjsystem.CATSession iSession,
                                                 PortalUID iFindInQueryId)
    {
        // Tracing runs before the null check, so calls with a null id are traced too.
        if (_trace.isTracing(1))
            _trace.traceText("PPRQueryListUserAnswer.removeFindInQuery("+iFindInQueryId+")");

        // remove ...
        if (iFindInQueryId != null)
        {
            // ... from the vector and set the vector again
            // get the existing list
            Vector l_findInQueryIdList = getFindInQueryIdList(iSession);

            // remove the queryId from the list
            l_findInQueryIdList.removeElement(iFindInQueryId);

            // set the new list
            setFindInQueryIdList(iSession, l_findInQueryIdList);
        }
    }

}
