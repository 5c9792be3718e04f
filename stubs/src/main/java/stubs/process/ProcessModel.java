// Stand-in for the design studio's process model (not available): a process (a .bwp file of a project)
// is a named root holding named activities, each with its activity configuration (a Parse or Render
// configuration object) as a contained child. The model is a small EMF package built at run time and
// registered under its namespace, so processes save and load as XMI.
package stubs.process;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class ProcessModel {

	public static final String NS_URI = "urn:stand-in:process";

	/** The file extension of processes. */
	public static final String EXTENSION = "bwp";

	private static final EClass PROCESS;
	private static final EClass ACTIVITY;

	static {
		EcoreFactory f = EcoreFactory.eINSTANCE;
		EPackage pkg = f.createEPackage();
		pkg.setName("process");
		pkg.setNsPrefix("process");
		pkg.setNsURI(NS_URI);
		ACTIVITY = eClass(pkg, "Activity");
		reference(ACTIVITY, "configuration", EcorePackage.Literals.EOBJECT, 1);
		PROCESS = eClass(pkg, "Process");
		reference(PROCESS, "activities", ACTIVITY, -1);
		EPackage.Registry.INSTANCE.put(NS_URI, pkg);
	}

	private static EClass eClass(EPackage pkg, String name) {
		EClass c = EcoreFactory.eINSTANCE.createEClass();
		c.setName(name);
		EAttribute a = EcoreFactory.eINSTANCE.createEAttribute();
		a.setName("name");
		a.setEType(EcorePackage.Literals.ESTRING);
		c.getEStructuralFeatures().add(a);
		pkg.getEClassifiers().add(c);
		return c;
	}

	private static void reference(EClass owner, String name, EClass type, int upperBound) {
		EReference r = EcoreFactory.eINSTANCE.createEReference();
		r.setName(name);
		r.setEType(type);
		r.setContainment(true);
		r.setUpperBound(upperBound);
		owner.getEStructuralFeatures().add(r);
	}

	/** Makes sure the package is registered before a process is loaded. */
	public static void init() {
	}

	public static EObject createProcess(String name) {
		EObject process = EcoreUtil.create(PROCESS);
		process.eSet(PROCESS.getEStructuralFeature("name"), name);
		return process;
	}

	/** Adds an activity of the name holding the configuration to the process; returns the activity. */
	@SuppressWarnings("unchecked")
	public static EObject addActivity(EObject process, String name, EObject configuration) {
		EObject activity = EcoreUtil.create(ACTIVITY);
		activity.eSet(ACTIVITY.getEStructuralFeature("name"), name);
		activity.eSet(ACTIVITY.getEStructuralFeature("configuration"), configuration);
		((java.util.List<EObject>) process.eGet(PROCESS.getEStructuralFeature("activities"))).add(activity);
		return activity;
	}
}
