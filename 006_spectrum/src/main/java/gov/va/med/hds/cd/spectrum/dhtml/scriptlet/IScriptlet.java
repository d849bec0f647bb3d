package gov.va.med.hds.cd.spectrum.dhtml.scriptlet;

/**
 * A scriptlet: a class whose public methods a DHTML page calls by name. init is called when the
 * page that imports it loads and again for each subdocument loaded into the page.
 */
public interface IScriptlet {

   void init(IScriptletEvent event);
}
