/*
 * Supplies a query tree for a session and keeps one QueryNode root as the state all later calls
 * share. getRoot registers two hookup callbacks and creates that root. Expanding the root reloads
 * its children, and expanding any other node does nothing. A query-lookup notification resolves a
 * uid to a setting query and adds it under the root. A persistency save reloads the root's
 * children, and both callbacks then send a tree notification for the root id. getRoot must run
 * before expand or either callback, since each of them dereferences the root.
 */
package com.lanvebex.PPRNUIQuery.tree;

import com.lanvebex.PPRNBJdialog.PPRTreeNotification;
import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.exception.CATPPRWidgetError;
import com.lanvebex.PPRNBbase.interfaces.PPRRootContextIF;
import com.lanvebex.PPRNBbase.interfaces.PPRTreeWalkerIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.services.query.PPRSettingQuery;
import com.lanvebex.PPRNUIQuery.model.table.PPRQueryHookupNotification;
import com.lanvebex.PPRNUIQuery.persistency.PPRPersistencyQueryController;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

import java.util.Enumeration;
import java.util.Vector;

public class QueryTreeWalker implements PPRTreeWalkerIF {

   private static final String COMPONENT_NAME = "PPRNUIQuery";
   /**
    * Monitor shared by all instances, used to trace failed reloads.
    */
   private static CATIMonitor _trace = CATMonitorManager.get(COMPONENT_NAME);

   protected PPRRootContextIF _context = null;

   public void setContext(PPRRootContextIF context) {
      _context = context;
   }

   public PPRRootContextIF getContext() {
      return _context;
   }

   public Enumeration getRoot(CATSession session, PortalUID cookie, PortalUID componentId) {

      CATHookup hookup = CATHookup.getHookup(session);
      // Both callbacks receive the session as their data argument, which onHookup and
      // onPersistencySave cast back to CATSession.
      hookup.addCallback(new PPRQueryHookupNotification(null, "findInQuery"), this, "onHookup", session);

      hookup.addCallback(PPRPersistencyQueryController.getSaveNotification(), this, "onPersistencySave", session);

      // The root is built with no parent; its id is what expand and both notifications use.
      _rootNode = new QueryNode(session, this, null, cookie);

      Vector rootVector = new Vector();
      rootVector.addElement(_rootNode);
      // The enumeration always holds exactly one element, the root.
      return rootVector.elements();

   }

   public int expandCount(CATSession session, PPRRootContextIF context, PortalUID parent, int index) {
      // Returns zero for every parent and index.
      return 0;
   }

   public Enumeration expand(CATSession session, PPRRootContextIF context, PortalUID parent, int index) {
      // ici ne faire quelquechose seulement pour le noeud parent racine:
      // il s'agit de repeupler l'arbre des queries courantes
      if (parent.equals(_rootNode.getId())) {
         reloadQueries(session);
      }
      // Returns null for every parent, root included; reloaded children are stored in the root
      // node by loadChildren rather than returned here.
      return null;
   }

   private QueryNode _rootNode = null;

   private void reloadQueries(CATSession session) {
      try {
         // A load failure is traced and not rethrown, so expand and onPersistencySave still return
         // normally.
         _rootNode.loadChildren();
      } catch (CATPPRAccessError cppre) {
         _trace.traceException("QueryTreeWalker.reloadQueries", cppre);
      }
   }

   public void onHookup(CATDialog dialog, CATNotification notif, Object data) {

      // The cast requires a PPRQueryHookupNotification whose object is a PortalUID; anything else
      // throws ClassCastException.
      PortalUID uid = (PortalUID) (((PPRQueryHookupNotification) notif).getObject());

      // get the setting query from the uid
      PPRSettingQuery settingQuery = null;
      try {
         settingQuery = PPRSettingQuery.getSettingQuery(uid);
      } catch (CATPPRAccessError cppre) {
         new CATPPRWidgetError(cppre, COMPONENT_NAME, "open_query_error").setParameter(1, uid.toString());
      }
      // If the lookup threw, settingQuery is still null, so nothing is added and no notification
      // is sent.
      if (null != settingQuery) {
         addSettingQuery((CATSession) data, settingQuery);
      }
   }

   private void addSettingQuery(CATSession session, PPRSettingQuery settingQuery) {

      // The query is added before the notification below, so listeners get the notification only
      // after the root holds it.
      _rootNode.addSettingQuery(session, settingQuery);
      // notify that the root node changed
      CATHookup.getHookup(session).sendNotification(
            new PPRTreeNotification(_rootNode.getId(), 1));

   }

   public void onPersistencySave(CATDialog dialog, CATNotification notif, Object data) {
      // The notification below is sent even when the reload failed and was only traced.
      reloadQueries((CATSession) data);
      CATHookup.getHookup((CATSession) data).sendNotification(
            new PPRTreeNotification(_rootNode.getId(), 1));
   }


}
