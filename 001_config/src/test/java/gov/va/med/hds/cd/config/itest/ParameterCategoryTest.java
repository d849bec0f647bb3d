/*
 * Integration tests that drive a live parameter-category tree through its interface and its
 * concrete class. setUp parses a registry resource, reads settings, logs in through the security
 * plugin, asks the config plugin for the configuration of the prism plugin id (with the number
 * 5000) and keeps that configuration's parameter root as pCat; every test then works on that root.
 * Tests either build child categories and parameters under the root and check counts, lookups,
 * flags and persistence, or read values the loaded configuration already holds, such as the root
 * named "Desktop" with id 4. tearDown logs out, so login and logout bracket every test.
 */
package gov.va.med.hds.cd.config.itest;

import gov.va.med.hds.cd.config.ConfigDAOException;
import gov.va.med.hds.cd.config.IConfiguration;
import gov.va.med.hds.cd.config.IConfigurator;
import gov.va.med.hds.cd.config.IParameter;
import gov.va.med.hds.cd.config.IParameterCategory;
import gov.va.med.hds.cd.config.internal.Parameter;
import gov.va.med.hds.cd.config.internal.ParameterCategory;
import gov.va.med.hds.cd.runtime.test.RuntimeTestCase;
import gov.va.med.hds.cd.security.ISecurity;

import java.util.List;
import java.util.Map;

/**
 * ParameterCategory integration tests. 
 * 
 */

public class ParameterCategoryTest 
extends RuntimeTestCase 
{

	/**
	 * Plugin instance that hands out configurations by plugin id; only used in setUp.
	 */
	private IConfigurator configurator;
	/**
	 * Configuration fetched in setUp; passed into every new Parameter and ParameterCategory built
	 * by the tests.
	 */
	private IConfiguration configuration;
	/**
	 * Kept so tearDown can log out the same module setUp logged in.
	 */
	private ISecurity securityModule;
	/**
	 * Root category of the configuration, reassigned in setUp, so additions made by one test are
	 * not seen through this field by the next.
	 */
	private IParameterCategory pCat;
	
	/**
	 * Passes the test name on to the base test case, which selects the method to run.
	 */
	public ParameterCategoryTest(String name) 
	throws Exception 
	{
		super(name);
	}

	/**
	 * The order matters: the registry and settings must be loaded before plugins are looked up,
	 * and login must happen before the configuration is requested.
	 */
	protected void setUp() 
	throws Exception 
	{
		super.setUp();
		
		// Setup the ParameterCategory
		this.parseRegistryResource("registry.xml");
		// The settings stream is resolved relative to this class's package, so the XML file must
		// sit next to the test class.
		this.getRuntime().readSettings(this.getClass().getResourceAsStream("VistalinkSettings.xml"));
		this.securityModule = (ISecurity) this.getRuntime().getPluginInstance("gov.va.med.hds.cd.security");
		// The config plugin is requested only after login.
		this.securityModule.login();
		this.configurator = (IConfigurator) this.getRuntime().getPluginInstance("gov.va.med.hds.cd.config");
		this.configuration = this.configurator.getConfiguration("gov.va.med.hds.cd.prism",5000);
		this.pCat = this.configuration.getParameterRoot();
	}
	
	/**
	 * References are dropped before logout and the base teardown, so nothing from this test stays
	 * reachable through the fields.
	 */
	protected void tearDown() 
	throws Exception 
	{
		this.pCat = null;
		this.configuration = null;
		this.configurator = null;
		this.securityModule.logout();
		this.securityModule = null;
		super.tearDown();
	}

	/**
	 * Compares the map size before and after, so the test passes only if the key is new to the
	 * root; an existing key would replace an entry and leave the size unchanged.
	 */
	public void testAddParameterIParameter() 
	{
		// Tests: addParameter(IParameter param)
		
		// Is the addition from an external physically reflected within the context of the ParameterCategory?
		int paramcnt = this.pCat.parameters().size();
		
		IParameter param = new Parameter("Test addParameterIParameter",this.configuration,this.pCat);
		param.setKey("Test addParameterIParameter^User^^1");
		this.pCat.addParameter(param);
		
		assertEquals(paramcnt + 1, this.pCat.parameters().size());
	}
	
	/**
	 * Here the key is given as a separate argument and never set on the parameter, so the map
	 * entry is filed under that argument.
	 */
	public void testAddParameterStringIParameter() 
	{
		// Tests: addParameter(String key, IParameter param)
		
		// Is the addition from an external physically reflected within the context of the ParameterCategory?
		int paramcnt = this.pCat.parameters().size();
		
		IParameter param = new Parameter("Test addParameterStringIParameter",this.configuration,this.pCat);
		String key = "Test addParameterStringIParameter^User^^1";
		this.pCat.addParameter(key, param);
		
		assertEquals(paramcnt + 1, this.pCat.parameters().size());
	}
	
	/**
	 * Uses the starting child count as a baseline, so children already under the root do not
	 * affect the result; two inserts must add exactly two.
	 */
	public void testChildren() 
	{
		// Tests: children()
		
		int kidSize = this.pCat.children().size();
		
		IParameterCategory testCat = new ParameterCategory("Test Category",this.configuration);
		this.pCat.insert(testCat);
	
		IParameterCategory testCat1 = new ParameterCategory("Test Category 1",this.configuration);
		this.pCat.insert(testCat1);
		
		// They should have this many kids now
		List kids = this.pCat.children();
		assertEquals(kidSize + 2, kids.size());
		
	}

	/**
	 * The category is copied from the root and then renamed; the assertion only rules out a result
	 * of exactly 1, so 0 or -1 both pass.
	 */
	public void testCompareTo() 
	{
		// Tests: compareTo(Object o)
		IParameterCategory pCat1 = new ParameterCategory(this.pCat);
		pCat1.setName("Test Category");
		assertFalse(1 == ((ParameterCategory) this.pCat).compareTo(pCat1));
	}

	/**
	 * Marking the root as a leaf must make getAllowsChildren report false, whatever children it
	 * already has.
	 */
	public void testGetAllowsChildren() 
	{
		// Tests: getAllowsChildren
		this.pCat.setLeaf(true);
		assertFalse(((ParameterCategory) this.pCat).getAllowsChildren());
	}

	/**
	 * getChild looks up by full name, not display name: searching "XHD TEST CATEGORY" must return
	 * the category named "Test Category", not the one whose full name only starts with that text.
	 */
	public void testGetChild() 
	{
		// Tests: getChild(String searchName)
		IParameterCategory testCat = new ParameterCategory("Test Category",this.configuration);
		testCat.setFullName("XHD TEST CATEGORY");
		this.pCat.insert(testCat);
	
		IParameterCategory testCat1 = new ParameterCategory("Test Category 1",this.configuration);
		testCat1.setFullName("XHD TEST CATEGORY 1");
		this.pCat.insert(testCat1);

		assertEquals("Test Category", ((IParameterCategory) this.pCat.getChild("XHD TEST CATEGORY")).getName());
	}

	/**
	 * Index 1 yields the second inserted category, so plain insert appends in call order: 0 is
	 * "Test Category", 1 is "Test Category 1".
	 */
	public void testGetChildAt() 
	{
		// Tests: getChildAt(int searchIndex)
		IParameterCategory testCat = new ParameterCategory("Test Category",this.configuration);
		testCat.setFullName("XHD TEST CATEGORY");
		this.pCat.insert(testCat);
	
		IParameterCategory testCat1 = new ParameterCategory("Test Category 1",this.configuration);
		testCat1.setFullName("XHD TEST CATEGORY 1");
		this.pCat.insert(testCat1);

		assertEquals("Test Category 1", ((IParameterCategory) this.pCat.getChildAt(1)).getName());
	}

	/**
	 * Asserts an absolute count of 2 with no baseline, so it passes only when the root starts with
	 * no child categories.
	 */
	public void testGetChildCount() 
	{
		// Tests: getChildCount()
		IParameterCategory testCat = new ParameterCategory("Test Category",this.configuration);
		testCat.setFullName("XHD TEST CATEGORY");
		this.pCat.insert(testCat);
	
		IParameterCategory testCat1 = new ParameterCategory("Test Category 1",this.configuration);
		testCat1.setFullName("XHD TEST CATEGORY 1");
		this.pCat.insert(testCat1);

		assertEquals(2, this.pCat.getChildCount());
	}

	/**
	 * The configuration's string form is expected to equal the plugin id it was requested with in
	 * setUp.
	 */
	public void testGetConfiguration() 
	{
		// Tests: getConfiguration()
		assertEquals("gov.va.med.hds.cd.prism", ((Object) this.pCat.getConfiguration()).toString());
	}

	/**
	 * Expected value comes from the loaded configuration, not from anything set in this test.
	 */
	public void testGetFullName() 
	{
		// Tests: getFullName()
		assertEquals("XHD PRISM PARAMETERS", this.pCat.getFullName());
	}

	/**
	 * The expected 4 is also what testGetParentId expects for children inserted under the root.
	 */
	public void testGetId() 
	{
		// Tests: getId()
		//			IParameterCategory{@link #pCat}.id = 4.  Thus, the result should be 4.
		assertEquals(4L, this.pCat.getId());
	}

	/**
	 * Same setup as testGetChildAt: the second inserted child sits at index 1.
	 */
	public void testGetIndex() 
	{
		// Tests: getIndex(TreeNode searchNode)
		
		IParameterCategory testCat = new ParameterCategory("Test Category",this.configuration);
		testCat.setFullName("XHD TEST CATEGORY");
		this.pCat.insert(testCat);
	
		IParameterCategory testCat1 = new ParameterCategory("Test Category 1",this.configuration);
		testCat1.setFullName("XHD TEST CATEGORY 1");
		this.pCat.insert(testCat1);

		assertEquals(1, this.pCat.getIndex(testCat1));
	}

	public void testGetName() 
	{
		// Tests: getName
		assertEquals("Desktop", this.pCat.getName());
	}

	public void testGetParameter() 
	{
		// Tests: getParameter(String searchKey)
		assertEquals("ADA Section 508 Notice Acknowledged", ((ParameterCategory) this.pCat).getParameter("ADA Section 508 Notice Acknowledged^1412;VA(200,^325^1").getName());
	}

	public void testGetParameterValue() 
	{
		// Tests: getParameterValue(String key)
		String pval = ((ParameterCategory) this.pCat).getParameterValue("ADA Section 508 Notice Acknowledged^1412;VA(200,^325^1");
		assertTrue(pval.equals("true") || pval.equals("false"));
	}

	/**
	 * insert must set the child's parent to the category it was inserted into; equality is checked
	 * against the root itself.
	 */
	public void testGetParent() 
	{
		// Tests: getParent()
		
		IParameterCategory testCat = new ParameterCategory("Test Category",this.configuration);
		testCat.setFullName("XHD TEST CATEGORY");
		this.pCat.insert(testCat);
	
		IParameterCategory testCat1 = new ParameterCategory("Test Category 1",this.configuration);
		testCat1.setFullName("XHD TEST CATEGORY 1");
		this.pCat.insert(testCat1);

		assertEquals(this.pCat, testCat1.getParent());

	}

	/**
	 * The child's parent id is the root's id, 4 (see testGetId), so insert records the parent's id
	 * as well as the reference.
	 */
	public void testGetParentId() 
	{
		// Tests: getParentId();
		
		IParameterCategory testCat = new ParameterCategory("Test Category",this.configuration);
		testCat.setFullName("XHD TEST CATEGORY");
		this.pCat.insert(testCat);
	
		IParameterCategory testCat1 = new ParameterCategory("Test Category 1",this.configuration);
		testCat1.setFullName("XHD TEST CATEGORY 1");
		this.pCat.insert(testCat1);

		assertEquals(4L, testCat1.getParentId());
	}

	/**
	 * testCat1 is nested under testCat, not the root, so its path is root, testCat, testCat1,
	 * giving 3 when the root has no parent of its own.
	 */
	public void testGetPath() 
	{
		// Tests: getPath();
		
		IParameterCategory testCat = new ParameterCategory("Test Category",this.configuration);
		testCat.setFullName("XHD TEST CATEGORY");
		this.pCat.insert(testCat);
	
		IParameterCategory testCat1 = new ParameterCategory("Test Category 1",this.configuration);
		testCat1.setFullName("XHD TEST CATEGORY 1");
		testCat.insert(testCat1);

		assertEquals(3, testCat1.getPath().length);
	}

	/**
	 * The root carries the same plugin id that setUp used to fetch the configuration.
	 */
	public void testGetPluginId() 
	{
		// Tests: getPluginId()
		assertEquals("gov.va.med.hds.cd.prism", this.pCat.getPluginId());
	}

	/**
	 * Expected value comes from the loaded configuration.
	 */
	public void testGetPreferencePage() 
	{
		// Tests: getPreferencePage()
		assertEquals("prismPreferencePage", this.pCat.getPreferencePage());
	}

	/**
	 * Any exception from getTransferData, such as for an unsupported flavor, is turned into a test
	 * failure carrying its message.
	 */
	public void testGetTransferData() 
	{
		// Tests: getTransferData(DataFlavor flavor)
		try 
		{
			// With the category flavor, the returned transfer object prints as "Desktop", the
			// root's name.
			assertEquals("Desktop", ((ParameterCategory) this.pCat).getTransferData(IParameterCategory.CATEGORY_FLAVOR).toString());
		} 
		catch (Exception e) 
		{
			fail(e.getMessage());
		}
	}

	/**
	 * Checks only the first flavor in the array; its human-readable name must be "Parameter
	 * Category".
	 */
	public void testGetTransferDataFlavors() 
	{
		// Tests: getTransferDataFlavors()
		assertEquals("Parameter Category", ((ParameterCategory) this.pCat).getTransferDataFlavors()[0].getHumanPresentableName());
	}

	/**
	 * Counts are per level: the grandchild adds to testCat's count, not the root's, so each is
	 * exactly 1 (assuming the root starts with no children).
	 */
	public void testInsertIParameterCategory() 
	{
		// Tests: insert(IParameterCategory aCategory)
		IParameterCategory testCat = new ParameterCategory("Test Category",this.configuration);
		testCat.setFullName("XHD TEST CATEGORY");
		this.pCat.insert(testCat);

		IParameterCategory testCat1 = new ParameterCategory("Test Category 1",this.configuration);
		testCat1.setFullName("XHD TEST CATEGORY 1");
		testCat.insert(testCat1);
		
		assertEquals(1, this.pCat.getChildCount());
		assertEquals(1, testCat.getChildCount());
	}

	/**
	 * Inserts at positions 0 and then 1; the second index equals the child count at that moment,
	 * so it appends.
	 */
	public void testInsertIParameterCategoryint() 
	{
		// Tests: insert(IParameterCategory aCategory, int i)
		IParameterCategory testCat = new ParameterCategory("Test Category",this.configuration);
		testCat.setFullName("XHD TEST CATEGORY");
		this.pCat.insert(testCat,0);

		IParameterCategory testCat1 = new ParameterCategory("Test Category 1",this.configuration);
		testCat1.setFullName("XHD TEST CATEGORY 1");
		this.pCat.insert(testCat1,1);
		
		assertEquals(2, this.pCat.getChildCount());
	}

	/**
	 * The flavor that getTransferData accepts must also be reported as supported.
	 */
	public void testIsDataFlavorSupported() 
	{
		// Tests: isDataFlavorSupported(DataFlavor flavor)
		assertTrue(((ParameterCategory) this.pCat).isDataFlavorSupported(IParameterCategory.CATEGORY_FLAVOR));
	}

	/**
	 * isLeaf follows the flag set by setLeaf: testCat1 was marked, testCat was not and has a
	 * child.
	 */
	public void testIsLeaf() 
	{
		// Tests: isLeaf()
		IParameterCategory testCat = new ParameterCategory("Test Category",this.configuration);
		testCat.setFullName("XHD TEST CATEGORY");
		this.pCat.insert(testCat);

		IParameterCategory testCat1 = new ParameterCategory("Test Category 1",this.configuration);
		testCat1.setFullName("XHD TEST CATEGORY 1");
		testCat1.setLeaf(true);
		testCat.insert(testCat1);

		assertEquals(false, testCat.isLeaf());
		assertEquals(true, testCat1.isLeaf());
	}

	/**
	 * Marking a child for removal does not mark its parent.
	 */
	public void testIsMarkedForRemoval() 
	{
		// Tests: isMarkedForRemoval()
		
		IParameterCategory testCat = new ParameterCategory("Test Category",this.configuration);
		testCat.setFullName("XHD TEST CATEGORY");
		this.pCat.insert(testCat);

		IParameterCategory testCat1 = new ParameterCategory("Test Category 1",this.configuration);
		testCat1.setFullName("XHD TEST CATEGORY 1");
		testCat1.setLeaf(true);
		testCat.insert(testCat1);

		testCat1.setMarkedForRemoval(true);
		
		assertFalse(testCat.isMarkedForRemoval());
		assertTrue(testCat1.isMarkedForRemoval());
	}

	/**
	 * The root counts as a package root and a newly built child does not; the removal mark set on
	 * testCat1 plays no part in the assertions.
	 */
	public void testIsPackageRoot() 
	{
		// Tests: isPackageRoot()
		
		IParameterCategory testCat = new ParameterCategory("Test Category",this.configuration);
		testCat.setFullName("XHD TEST CATEGORY");
		this.pCat.insert(testCat);

		IParameterCategory testCat1 = new ParameterCategory("Test Category 1",this.configuration);
		testCat1.setFullName("XHD TEST CATEGORY 1");
		testCat1.setLeaf(true);
		testCat.insert(testCat1);

		testCat1.setMarkedForRemoval(true);

		assertFalse(testCat.isPackageRoot());
		assertTrue(this.pCat.isPackageRoot());
	}

	/**
	 * A category built in memory is not persistent until persisted, while the root taken from the
	 * configuration is.
	 */
	public void testIsPersistent() 
	{
		// Tests: isPersistent()
		
		IParameterCategory testCat = new ParameterCategory("Test Category",this.configuration);
		testCat.setFullName("XHD TEST CATEGORY");
		this.pCat.insert(testCat);

		IParameterCategory testCat1 = new ParameterCategory("Test Category 1",this.configuration);
		testCat1.setFullName("XHD TEST CATEGORY 1");
		testCat1.setLeaf(true);
		testCat.insert(testCat1);

		testCat1.setMarkedForRemoval(true);

		assertFalse(testCat.isPersistent());
		assertTrue(this.pCat.isPersistent());
	}

	/**
	 * markToRemove(0) must mark the child at index 0, here the only one, testCat1.
	 */
	public void testMarkToRemoveint() 
	{
		// Tests: markToRemove(int index)
		
		IParameterCategory testCat = new ParameterCategory("Test Category",this.configuration);
		testCat.setFullName("XHD TEST CATEGORY");
		this.pCat.insert(testCat);

		IParameterCategory testCat1 = new ParameterCategory("Test Category 1",this.configuration);
		testCat1.setFullName("XHD TEST CATEGORY 1");
		testCat1.setLeaf(true);
		testCat.insert(testCat1);

		testCat.markToRemove(0);

		assertTrue(testCat1.isMarkedForRemoval());
	}

	/**
	 * Same result as the index form, with the child picked out by reference.
	 */
	public void testMarkToRemoveIParameterCategory() 
	{
		// Tests: markToRemove(IParameterCategory aPCat)
		
		IParameterCategory testCat = new ParameterCategory("Test Category",this.configuration);
		testCat.setFullName("XHD TEST CATEGORY");
		this.pCat.insert(testCat);

		IParameterCategory testCat1 = new ParameterCategory("Test Category 1",this.configuration);
		testCat1.setFullName("XHD TEST CATEGORY 1");
		testCat1.setLeaf(true);
		testCat.insert(testCat1);

		testCat.markToRemove(testCat1);
		
		assertTrue(testCat1.isMarkedForRemoval());
	}

	/**
	 * The parameters map is keyed by the composite key string; the entry found under that key must
	 * have the expected full name.
	 */
	public void testParameters() 
	{
		// Tests: parameters()
		
		Map parameters = pCat.parameters();
		IParameter countdown = (IParameter) parameters.get("Countdown Seconds upon Timeout^1412;VA(200,^30^1");
		assertEquals("ORWOR TIMEOUT COUNTDOWN", countdown.getFullName());
	}

	/**
	 * Relies on list order: the ADA notice parameter must come first.
	 */
	public void testParametersAsArrayList() 
	{
		// Tests: parametersAsArrayList()
		List parameters = this.pCat.parametersAsArrayList();
		IParameter ada508 = (IParameter) parameters.get(0);
		assertEquals("XHD PRISM ADA S508 NOTICE", ada508.getFullName());
	}

	/**
	 * Both new categories get the root's plugin id before persisting.
	 */
	public void testPersist() 
	{
		// Tests: persist()
		
		// Create two tree levels and persist them
			IParameterCategory testCat = new ParameterCategory("Test Category",this.configuration);
			testCat.setFullName("XHD TEST CATEGORY");
			testCat.setPluginId(this.pCat.getPluginId());
			this.pCat.insert(testCat);
	
			IParameterCategory testCat1 = new ParameterCategory("Test Category 1",this.configuration);
			testCat1.setFullName("XHD TEST CATEGORY 1");
			testCat1.setPluginId(this.pCat.getPluginId());
			testCat1.setLeaf(true);
			testCat.insert(testCat1);

			try 
			{
				// Persisting the root makes the root and testCat persistent, while the leaf
				// testCat1 stays non-persistent after this call.
				this.pCat.persist();
				assertTrue(this.pCat.isPersistent());
				assertTrue(testCat.isPersistent());
				assertFalse(testCat1.isPersistent());
			} 
			catch (ConfigDAOException e) 
			{
				fail("ConfigDAOException caught: " + e.getMessage());
			}

			// Now mark the top level for removal and persist it
			testCat.setMarkedForRemoval(true);
			try 
			{
				testCat.persist();
			} 
			catch (ConfigDAOException e1) 
			{
				fail("ConfDAOException caught: " + e1.getMessage());
			}
	}

	/**
	 * putParameter(p) files the parameter under its own key, so looking that key up returns the
	 * same default value.
	 */
	public void testPutParameterIParameter() 
	{
		// Tests: putParameter(IParameter p)
		IParameter p = new Parameter("Test Parameter",this.configuration,this.pCat);
		p.setFullName("XHD TEST PARAMETER");
		p.setDefaultValue("Here's another fine mess you've gotten me into, Ollie!");
		p.setKey("Test Parameter^USER^^1");
		this.pCat.putParameter(p);
		assertEquals("Here's another fine mess you've gotten me into, Ollie!", this.pCat.getParameter("Test Parameter^USER^^1").getDefaultValue());
	}

	/**
	 * Starts from an existing parameter and sets its value through the two-argument form, then
	 * reads it back through the same key.
	 */
	public void testPutParameterStringString() 
	{
		// Tests: putParameter(String paramKey, String val)
		IParameter p = this.pCat.getParameter("ADA Section 508 Notice Acknowledged^1412;VA(200,^325^1");
		this.pCat.putParameter(p.getKey(),"false");
		assertEquals("false", this.pCat.getParameter(p.getKey()).getValue());
	}

	/**
	 * Removing index 0 from testCat drops its single child, so the count goes from 1 to 0.
	 */
	public void testRemoveint() 
	{
		// Tests: remove(int i)
		IParameterCategory testCat = new ParameterCategory("Test Category",this.configuration);
		testCat.setFullName("XHD TEST CATEGORY");
		testCat.setPluginId(this.pCat.getPluginId());
		this.pCat.insert(testCat);
	
		IParameterCategory testCat1 = new ParameterCategory("Test Category 1",this.configuration);
		testCat1.setFullName("XHD TEST CATEGORY 1");
		testCat1.setPluginId(this.pCat.getPluginId());
		testCat1.setLeaf(true);
		testCat.insert(testCat1);

		assertEquals(1, testCat.getChildCount());
		testCat.remove(0);
		assertEquals(0, testCat.getChildCount());
	}

	/**
	 * Same as testRemoveint, with the child chosen by reference.
	 */
	public void testRemoveIParameterCategory() 
	{
		// Tests: remove(IParameterCategory aPCat)
		IParameterCategory testCat = new ParameterCategory("Test Category",this.configuration);
		testCat.setFullName("XHD TEST CATEGORY");
		testCat.setPluginId(this.pCat.getPluginId());
		this.pCat.insert(testCat);
	
		IParameterCategory testCat1 = new ParameterCategory("Test Category 1",this.configuration);
		testCat1.setFullName("XHD TEST CATEGORY 1");
		testCat1.setPluginId(this.pCat.getPluginId());
		testCat1.setLeaf(true);
		testCat.insert(testCat1);

		assertEquals(1, testCat.getChildCount());
		testCat.remove(testCat1);
		assertEquals(0, testCat.getChildCount());
	}

	/**
	 * removeFromParent detaches testCat from the root, so the root's count goes from 1 to 0
	 * (assuming the root started with no children).
	 */
	public void testRemoveFromParent() 
	{
		// Tests: removeFromParent()
		
		IParameterCategory testCat = new ParameterCategory("Test Category",this.configuration);
		testCat.setFullName("XHD TEST CATEGORY");
		testCat.setPluginId(this.pCat.getPluginId());
		this.pCat.insert(testCat);
	
		IParameterCategory testCat1 = new ParameterCategory("Test Category 1",this.configuration);
		testCat1.setFullName("XHD TEST CATEGORY 1");
		testCat1.setPluginId(this.pCat.getPluginId());
		testCat1.setLeaf(true);
		testCat.insert(testCat1);

		assertEquals(1, this.pCat.getChildCount());
		testCat.removeFromParent();
		assertEquals(0, this.pCat.getChildCount());
	}

	/**
	 * After removeParameter, getParameter returns null for that key rather than throwing.
	 */
	public void testRemoveParameter() 
	{
		// Tests: removeParameter(String key)
		IParameter p = new Parameter("Test Parameter",this.configuration,this.pCat);
		p.setFullName("XHD TEST PARAMETER");
		p.setDefaultValue("Here's another fine mess you've gotten me into, Ollie!");
		p.setKey("Test Parameter^USER^^1");
		this.pCat.putParameter(p);
		assertEquals("Here's another fine mess you've gotten me into, Ollie!", this.pCat.getParameter("Test Parameter^USER^^1").getDefaultValue());
		this.pCat.removeParameter("Test Parameter^USER^^1");
		assertNull(this.pCat.getParameter("Test Parameter^USER^^1"));
	}

	/**
	 * A category's string form is its name, "Desktop" for the root, matching getName and the
	 * transfer data.
	 */
	public void testToString() 
	{
		// Tests: toString()
		assertEquals("Desktop", ((Object) this.pCat).toString());
	}

	/**
	 * updateParameter moves the entry from the old key to the new key and sets the new value;
	 * afterwards the old key returns null.
	 */
	public void testUpdateParameter() 
	{
		// Tests: updateParameter(String tKey, String nKey, String value)
		IParameter p = new Parameter("Test Parameter",this.configuration,this.pCat);
		p.setFullName("XHD TEST PARAMETER");
		p.setDefaultValue("Here's another fine mess you've gotten me into, Ollie!");
		p.setKey("Test Parameter^USER^^1");
		this.pCat.putParameter(p);
		assertEquals("Here's another fine mess you've gotten me into, Ollie!", this.pCat.getParameter("Test Parameter^USER^^1").getDefaultValue());
		this.pCat.updateParameter("Test Parameter^USER^^1","Test Parameter^USER^^2","Here's another fine mess");
		assertNull(this.pCat.getParameter("Test Parameter^USER^^1"));
		assertEquals("Here's another fine mess", this.pCat.getParameter("Test Parameter^USER^^2").getValue());
	}

}
