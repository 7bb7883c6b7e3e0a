package com.lanvebex.PPRNUIQuery.criteria;

import com.lanvebex.PPRNBJdialog.utils.PPRComboBoxUtils;
import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRCriteriaModelIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringIF;
import com.lanvebex.PPRNBbase.interfaces.PPRQueryResultModelIF;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.query.PPRCriteriaCondition;
import com.lanvebex.PPRNBbase.query.PPRCriteriaContext;
import com.lanvebex.PPRNBbase.query.PPRCriteriaServices;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBbase.utils.PPRNLSStringServices;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQuery;
import com.lanvebex.PPRNBregistry.services.query.PPRSettingQuery;
import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.PPRNUIQuery.persistency.PPRPersistencyQueryController;
import com.lanvebex.catjdialog.CATComboBox;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <b>Rôle :</b>
 * La classe PPRRestoreCriteria permet de pré-charger les critères de la query à partir de l'identifiant persistent
 * dans le cas du drag and drop.
 * <br>Elle fournit également certaine méthodes utilitaires pour le remplissage des combos de la query.
 */
public class PPRRestoreCriteria
{  
      public static final String COMPONENT_NAME="PPRNUIQuery";
      public static CATIMonitor _trace = CATMonitorManager.get(COMPONENT_NAME);

	  private PPRCriteria _criteria = null;
	  private PPRCriteriaContext _rootContext = null;

	  /* Attributs utilisés dans le cadre du remplissage des combos :
	     Une "key string" est précisée pour remplir la combobox. */
	  private boolean _mustResetComboBox = true;
	  private boolean _isRestoreSuccessfull = true;

	  private String _adapterId = null;
	  private PPRCriteriaModelIF _criteriaModel = null;
	  private PPRAttributesDefinitionIF _attributesDefinition = null;


	  /**
	   * Constructeur.
	   * @param adapterId Id de l'adapter de la query.
	   * @param criteria Critère contenant la query avec l'ensemble de ses attributs.
	   * @param context Contexte racine utilisé lorsque le critère est null.
	   * @param mustResetComboBox A <b>true</b> pour que les combos soient remplies.
	   */
	  protected PPRRestoreCriteria(String adapterId, PPRCriteria criteria, PPRCriteriaContext context, boolean mustResetComboBox)
	  {
	    _adapterId = adapterId;
	    _criteria = criteria;
	    _rootContext = context;
	    _mustResetComboBox = mustResetComboBox;
	    _isRestoreSuccessfull = true;
	  }


	  /**
	   * Instancie le modèle de critère déclaré dans le registre de l'adapteur.
	   * @param session Session pour lire le registre de l'adapteur.
	   * @param adapterId Id de l'adapteur avec le ficelage du modèle à instancier.
	   * @return Le modèle instancié.
	   */
	  public static final PPRCriteriaModelIF instanciateCriteriaModel(CATSession session, final String adapterId)
	  {
		PPRCriteriaModelIF criteriaModel = null;
		String implClass = null;

	    // A null adapter id skips the registry read, so the method returns null without tracing an
	    // error.
	    if(adapterId != null)
	      implClass = WSRegisterManager.getRegisterManager(session).getImplPropertyForAdapter(session, adapterId, "criteriamodel");
	
		if(_trace.isTracing(1))
				_trace.traceText("PPRRestoreCriteria.instanciateCriteriaModel("+adapterId+")="+implClass);

	    if(implClass != null)
	    {
	       try
	       {
	           // Any failure to load, instantiate or cast the class is logged and swallowed, so
	           // callers must handle a null model rather than an exception.
	           criteriaModel = (PPRCriteriaModelIF) Class.forName(implClass).newInstance();
	       }
	       catch (Exception e)
	       {
	           System.err.println("PPRRestoreCriteria.instanciateCriteriaModel "+implClass+" "+e.getMessage());
			   _trace.traceException("PPRRestoreCriteria.instanciateCriteriaModel("+adapterId+")", e);
	       }
	    }

	    return criteriaModel;
	}
	  
	  
	/**
	 * Charge le modèle de résultat associé à une query.
	 * @param session Session.
	 * @param adapterId Id de l'adapter de la query.
	 * @return Le modèle instancié.
	 */
	public static final PPRQueryResultModelIF instanciateQueryResultModel(CATSession session, final String adapterId)
	{
		PPRQueryResultModelIF queryResultModel = null;
		String implClass = null;

	    if(adapterId != null)
	      implClass = WSRegisterManager.getRegisterManager(session).getImplPropertyForAdapter(session, adapterId, "qryresultmodel");

		if(_trace.isTracing(1))
				_trace.traceText("PPRRestoreCriteria.instanciateQueryResultModel("+adapterId+")="+implClass);

	    if(implClass != null)
	    {
	       try
	       {
	           // As for the criteria model, a bad class name only logs and returns null.
	           queryResultModel = (PPRQueryResultModelIF) Class.forName(implClass).newInstance();
	       }
	       catch (Exception e)
	       {
	           System.err.println("PPRRestoreCriteria.instanciateQueryResultModel "+implClass+" "+e.getMessage());
			   _trace.traceException("PPRRestoreCriteria.instanciateQueryResultModel("+adapterId+")", e);
	       }
	    }

	    return queryResultModel;
	}


	  /**
	   * Retourne la liste d'attributs associé à une des définition de la query.
	   * @param session Session pour lire le registre de l'adapteur.
	   * @param adapterId Id de l'adapter de la query.
	   * @param environment Id de l'environment choisie par l'utilisateur.
	   * @param typeName Nom interne du type choisie par l'utilisateur.
	   * @param auxiliary0 Permet de spécialiser la requête réalisée par le modèle.
	   * @return PPRAttributesDefinition.
	   */
	public static final PPRAttributesDefinitionIF getAttributesDefinition(CATSession session, final String adapterId, 
             final String environment, final String typeName, final String auxiliary0) throws CATPPRAccessError
	{
		PPRAttributesDefinitionIF attributesDefinition = null;

		// A new criteria model is built on every call; this static variant does no caching, unlike
		// the instance method below.
		PPRCriteriaModelIF criteriaModel = instanciateCriteriaModel(session, adapterId);
		if(criteriaModel != null)
	        attributesDefinition = criteriaModel.getAttributesDefinition(session, environment, typeName, auxiliary0);

	    return attributesDefinition;
	}
	  
	  
	/**
	 * Retourne l'instance du modèle de critère associée à cette query.
	 */
	private PPRCriteriaModelIF getCriteriaModel(CATSession session)
	{
		// The model is created once and reused; if instantiation fails it stays null and the
		// registry is read again on the next call.
		if(_criteriaModel == null)
			_criteriaModel = instanciateCriteriaModel(session, _adapterId);

		return _criteriaModel;
	}


	  /**
	   * Charge la liste des Enviornments de la Query.
	   * @param session Sessionpour l'affichage des messages sur la fenêtre des monitors.
	   * @return Liste des id d'environments.
	   */
	  protected PPRNLSStringArrayIF getEnvironmentList(CATSession session) throws CATPPRAccessError
	  {
	    PPRNLSStringArrayIF environmentList = null;
	
	    // When combos are only reselected, the model is not consulted and null is returned.
	    if(_mustResetComboBox)
	    {
	    	PPRCriteriaModelIF criteriaModel = getCriteriaModel(session);
		    if(criteriaModel != null)
	           environmentList = criteriaModel.getEnvironmentList(session);
	    }

	    return environmentList;
	  }
	
	
	/**
	 * Charge la liste des Types associés à l'environment.
	 * @param session Session pour lire le registre de l'adapteur.
	 * @param environment Id de l'environment pour le chargement de la liste des types.
	 * @param auxiliary0 Permet de spécialiser la requête réalisée par le modèle.
	 * @return Liste des types.
	 */
	  protected PPRNLSStringArrayIF getTypeList(CATSession session, String environment, String auxiliary0) throws CATPPRAccessError
	  {
		PPRNLSStringArrayIF typeList = null;

	    // With no environment, or when combos are not being refilled, the type list is null and
	    // the caller keeps the current combo contents.
	    if(_mustResetComboBox && (environment != null))
	    {
		    	PPRCriteriaModelIF criteriaModel = getCriteriaModel(session);
		       if(criteriaModel != null)
	              typeList = PPRNLSStringServices.filterList(session, criteriaModel.getTypeList(session, environment), auxiliary0);
	    }

	    return typeList;
	  }

	  /**
	   * Définition d'attributs de la requête.
	   * @param session Session pour lire le registre de l'adapteur.
	   * @param environment Id de l'environment choisie par l'utilisateur.
	   * @param typeName Nom interne du type choisie par l'utilisateur.
	   * @param auxiliary0 Permet de spécialiser la requête réalisée par le modèle.
	   * @return Liste des attributs.
	   */
	  protected PPRAttributesDefinitionIF getAttributesDefinition(CATSession session, String environment, String typeName, String auxiliary0) throws CATPPRAccessError
	  {
	    // The first result is cached regardless of the arguments, so later calls with another
	    // environment or type still return the first definition. A null result is not cached and
	    // is retried.
	    if(_attributesDefinition == null)
	    {
		      PPRCriteriaModelIF criteriaModel = getCriteriaModel(session);
		      if(criteriaModel != null)
		        _attributesDefinition = criteriaModel.getAttributesDefinition(session, environment, typeName, auxiliary0);
	    }

	    return _attributesDefinition;
	  }


	  /**
	   * Permet de remplir une combo box à partir d'une liste de chaine dont la clé est précisée.
	   * La clé correspond à un label NLS de la liste.
	   * @param comboBox A remplir.
	   * @param labels Liste des chaines utilisées pour remplir la combo.
	   * @param key La clé qui doit correspondre à l'un des objets de la liste (pour comparaison).
	   * @return La sélection courante de la combo.
	   */
	  protected String processComboBox(CATComboBox comboBox, PPRNLSStringIF[] labels, String key)
	  {
	    return processComboBox(comboBox, labels, key, true);
	  }

	  /**
	   * Permet de remplir une combo box à partir d'une liste de chaine.
	   * @param comboBox A remplir.
	   * @param labels Liste des chaines utilisées pour remplir la combo.
	   * @param key La clé qui doit correspondre à l'un des objets de la liste (pour comparaison).
	   * @return La sélection courante de la combo.
	   */
	  protected String processComboBox(CATComboBox comboBox, PPRNLSStringArrayIF labels, String key)
	  {
	    return processComboBox(comboBox, labels, key, true);
	  }

	  /**
	   * Permet de remplir une combo box à partir d'une liste de chaine dont la clé est précisée.
	   * La clé correspond à un label NLS de la liste.
	   * @param comboBox A remplir.
	   * @param labels Liste des chaines utilisées pour remplir la combo.
	   * @param key La clé qui doit correspondre à l'un des objets de la liste (pour comparaison).
	   * @param  isDefMember true pour forcer le remplissage des combos suivantes lorsque l'item trouvé ne convient pas.
	   * @return La sélection courante de la combo.
	   */
	  protected String processComboBox(CATComboBox comboBox, PPRNLSStringIF[] labels, String key, boolean isDefMember)
	  {

	    // Any status other than -1 or 1 (for example the initial 0) changes neither flag, so a
	    // clean select or fill keeps the current restore state.
	    int status = 0;

	    /* --------------------------------------------------
	        Remplissage de la combo avec la liste des labels.
	       ------------------------------------------------ */
	    if( _mustResetComboBox)
	    status=PPRComboBoxUtils.fillComboBox(comboBox, labels, key, _isRestoreSuccessfull);
	  else // Sinon on essaye seulement de sélectionner l'item de la combo de clé "key".
	    status=PPRComboBoxUtils.selectInComboBox(comboBox, key, _isRestoreSuccessfull);


	    /* -------------------------------------------------------
	        Traitement du résultat du remplissage de la ComboBox
	       ------------------------------------------------------- */
	    switch(status)
	    {

	      // Status -1 means the key was not found: restore is marked partial and stays false for
	      // every later combo, since nothing in the class sets it back to true after the
	      // constructor.
	      case -1 :
	                   // Le label n'a pas été trouvé.
	                  _isRestoreSuccessfull= false;

	                  break;

	      // Status 1 with isDefMember forces every later combo to be refilled instead of only
	      // reselected, because a selection that does not fit the key makes the following combos'
	      // contents stale. A call with isDefMember false leaves the flag unchanged.
	      case 1 :
	                  if(isDefMember) _mustResetComboBox = true;

	                  break;
	    }
	    //endswitch

	    // Recuperation de la selection courante.
	    String selectionLabel=comboBox.getSelection();

	    if(_trace.isTracing(1))
			_trace.traceText("PPRRestoreCriteria.processComboBox selection-->" + selectionLabel);

	    return selectionLabel;
	  }

	  /**
	   * Permet de remplir une combo box à partir d'une liste de chaine.
	   * @param comboBox A remplir.
	   * @param labels Liste des chaines utilisées pour remplir la combo.
	   * @param key La clé qui doit correspondre à l'un des objets de la liste (pour comparaison).
	   * @param  isDefMember true pour forcer le remplissage des combos suivantes lorsque l'item trouvé ne convient pas.
	   * @return La sélection courante de la combo.
	   */
	  protected String processComboBox(CATComboBox comboBox, PPRNLSStringArrayIF labels, String key, boolean isDefMember)
	  {

	    // This overload differs from the array one only in the label container type; keep the two
	    // status handlings in step.
	    int status = 0;

	    /* --------------------------------------------------
	        Remplissage de la combo avec la liste des labels.
	       ------------------------------------------------ */
	    if( _mustResetComboBox)
	    status=PPRComboBoxUtils.fillComboBox(comboBox, labels, key, _isRestoreSuccessfull);
	  else // Sinon on essaye seulement de sélectionner l'item de la combo de clé "key".
	    status=PPRComboBoxUtils.selectInComboBox(comboBox, key, _isRestoreSuccessfull);


	    /* -------------------------------------------------------
	        Traitement du résultat du remplissage de la ComboBox
	       ------------------------------------------------------- */
	    switch(status)
	    {

	      // Same rule as the array overload: -1 flags a partial restore that is never cleared, and
	      // it is passed back into the next fill or select call.
	      case -1 :
	                   // Le label n'a pas été trouvé.
	                  _isRestoreSuccessfull= false;

	                  break;

	      // Once _mustResetComboBox becomes true it is never reset to false here, so from this
	      // combo on every call fills instead of selecting.
	      case 1 :
	                  if(isDefMember) _mustResetComboBox = true;

	                  break;
	    }
	    //endswitch

	    // Recuperation de la selection courante.
	    String selectionLabel=comboBox.getSelection();

	    if(_trace.isTracing(1))
			_trace.traceText("PPRRestoreCriteria.processComboBox selection-->" + selectionLabel);

	    return selectionLabel;
	  }

	
	  /**
	   * Permet de récupérer l'id de l'environment sélectionné dans la combobox.
	   * @return L'environment courant de la query (Exple: "EnvId").
	   */
	  public String getEnvironment()
	  {
		String environment = null;

	    // Without a criteria, the environment comes from the root context's portal UID; if both
	    // are null the result is null.
	    if(_criteria == null)
	    {
	    	if(_rootContext != null)
	    		environment = _rootContext.getPortalUID().getEnvironment();
	    }
	    else
	        environment = _criteria.getEnvironment();

	    return environment;
	  }
	
	
	/**
	 * Permet de récupérer l'id du type sélectionné dans la combobox (champ "Type").
	 * @return Le type courant dans la requête.
	 */
	  public String getTypeName()
	  {
	    return (_criteria == null) ? null : _criteria.getTypeName();
	  }

	  /**
	   * Permet de récupérer le critère "Name" saisi.
	   * @return Le champ "Name" de la query.
	   */
	  public String getSearchString()
	  {
	    return (_criteria == null) ? null : _criteria.getSearchString();
	  }


	  /**
	   * Permet de récupérer l'opérateur choisi dans le menu "Conditions".
	   * @return Le multi-opérateur de la query.
	   */
	  public String getMultiOperator()
	  {
	    return (_criteria == null) ? null : _criteria.getMultiOperator();
	  }

	  /**
	   * Permet de récupérer l'opérateur sur un attribut.
	   * @param attributName Nom interne d'un attribut du type spécifié dans la query.
	   * @return L'opérateur appliqué à l'attribut spécifié.
	   */
	  public String getConditionOperandOn(final String attributName)
	  {
		String conditionOperand = null;

	    if(_criteria != null)
	    {
	      // Only the first condition's operand is returned when several conditions target the same
	      // attribute.
	      Vector conditionList = _criteria.getConditionsOn(attributName);
	      if(!(conditionList.isEmpty()))
	        conditionOperand = ((PPRCriteriaCondition) conditionList.firstElement()).getOperand();
	    }

	    return conditionOperand;
	  }


	  /**
	   * Permet de récupérer le contenu du premier contexte d'un critère.
	   * @return Le premier contexte de critère.
	   */
	  public PPRCriteriaContext getRootContext()
	  {
	    PPRCriteriaContext context = null;

	    if(_criteria == null)
	        context = _rootContext;
	    else
	    {
	    	// A criteria with no contexts yields null even when a root context was given to the
	    	// constructor.
	    	if(_criteria.getNumContexts() > 0)
	    		context = _criteria.getContextAt(0);
	    }

	    return context;
	  }


	  /**
	   * Permet de savoir si les combos spécifiées pour la query doivent être remplies.
	   * @return <b>true</b> si elles sont à remplir.
	   */
	  public boolean mustResetComboBox()
	  {
	    return _mustResetComboBox;
	  }

	  /**
	   * Permet de savoir si la restauration des criteres a été totalement réussi.
	   * @return true si la restauration est réussi, <b>false</b> si une partie ou la totalité des criteres a nécessité un reset.
	   */
	  public boolean isRestoreSuccessfull()
	  {
	    return _isRestoreSuccessfull;
	  }

	  /**
	   * Retourne l'instance du critère.
	   * @return Le critère (éventuellement null).
	   */
	  public PPRCriteria getCriteria()
	  {
	    return _criteria;
	  }

	  /**
	   * Retourne la table des attributs particuliers de la query.
	   * @return La table des attributs.
	   */
	  public Hashtable getAttributeValues()
	  {
	    return PPRCriteriaServices.getAttributeValues(_criteria);
	  }


	  ///////////////////////////////////////// Fonctions statiques ///////////////////////////////////////

	  /**
	   * Permet de charger le premier critère PPR dans la requête réalisée
	   * avec le PersistentID de la Settingquery.
	   * @param session Session pour lire le registre de l'adapteur.
	   * @param persistentID Identifiant de la settingquery (issue du drag and drop).
	   * @return Le critère (éventuellement null).
	   */
	  protected static final PPRCriteria getCriteriaFromPersistentID(CATSession session, String persistentID)
	  {
	    if(_trace.isTracing(1))
				_trace.traceText("PPRRestoreCriteria.getCriteriaFromPersistentID("+persistentID+")");

		PPRCriteria criteria = null;

	    // A null persistentID skips both lookups and returns null.
	    if((persistentID != null))
	    {
	      // Only a portal UID whose setting query type is 2 is read through the setting query; any
	      // other string falls through to the controller lookup below.
	      if(PortalUID.isUIDFormat(persistentID))
	      {
	        PortalUID settingUID = PortalUIDServices.convertToUID(persistentID);

	        if((settingUID !=null) &&
	           (PPRSettingQuery.getSettingQueryTypeFromPortalUID(settingUID) == 2))
	        {
			  PPRSettingQuery pprSettingquery = null; 
			  // An access error is only traced, so a missing or unreadable setting query yields
			  // null and the controller lookup is tried as a fallback.
			  try
			  {
				  pprSettingquery = PPRSettingQuery.getSettingQuery(session, settingUID);
			  }
			  catch (CATPPRAccessError e)
			  {
			      _trace.traceException("PPRRestoreCriteria.getCriteriaFromPersistentID("+persistentID+")", e);
			  }

	          PPRPersistencyQuery persistentQuery = (pprSettingquery == null) ? null : pprSettingquery.getPersistentQuery();
	          if(persistentQuery != null)
	          {
	        	  // On alimente le critere à partir de la settingquery.
		          criteria = persistentQuery.getCriteria();
	          }
	        }
	      }

	      // Sinon on essaye de le récupérer à partir de la valeur de drop enregistrée dans le controller,
	      // puis on efface la query du controller après utilisation.
	      if(criteria == null)
	      {
	    	// The registered drop criteria is removed only when found, so each drop value can be
	    	// consumed once; a second call with the same id returns null unless the setting query
	    	// path succeeds.
	    	criteria = PPRPersistencyQueryController.getRegisteredCriteria(persistentID);
	        if(criteria != null)
	    	    PPRPersistencyQueryController.unregister(persistentID);
	      }
	    }

	    return criteria;
	  }


	  /**
	   * Compte le nombre de réponses associé à un critère.
	   * @param session Session pour lire le registre de l'adapteur.
	   * @param adapterId Id de l'adapter de la query.
	   * @param workingQuery Critère dont on compte les réponses.
	   * @return Un entier indiquant se nombre de réponses (-1 si aucun modèle de résultat).
	   */
	  protected static final int getQueryObjectsCount(CATSession session, String adapterId, PPRCriteria workingQuery) throws CATPPRAccessError
	  {
	    if(_trace.isTracing(1))
			_trace.traceText("PPRRestoreCriteria.getQueryObjectsCount("+workingQuery+")");

		// -1 means no result model could be built for the adapter; it is distinct from a count of
		// 0.
		int queryObjectsCount = -1;

		PPRQueryResultModelIF queryResultModel = instanciateQueryResultModel(session, adapterId);
		if(queryResultModel != null)
            queryObjectsCount = queryResultModel.getQueryObjectsCount(session, workingQuery);

	    if(_trace.isTracing(1))
			_trace.traceText("PPRRestoreCriteria.processQueryObjectsCount("+workingQuery+")=" + queryObjectsCount);

	    return queryObjectsCount;
	  }	

}
