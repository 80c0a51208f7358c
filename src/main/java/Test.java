/**
 * Compiles a two-input script, prints its compiled text and output count, then runs it on one data
 * line and prints both outputs as strings and as doubles. Every exit after a successful init goes
 * through Repcoder.exit().
 */
public class Test {

	public static void main(String[] args) {

		if (!Repcoder.init()) {
			System.out.println("Repcoder.init() error ...");
			return;
		}

		int nOut;
		RCALC Rc = new RCALC();
		String mys = "INPUT {FLOAT x;FLOAT y;}FLOAT z = x + y;OUTPUT {FLOAT Out1 = z*z;FLOAT Out2 = sqrt(x + y);}";

		if (!Rc.Compile(mys)) {
			RCALC.ShowError(0);
			Repcoder.exit();
			return;
		}

		mys = Rc.CompiledText(true);
		if (!mys.isEmpty()) {
			System.out.println("\n******* Compiled text ***************\n");
			System.out.println(mys);
			System.out.println("\n******* End of compiled text ********\n");
		}

		nOut = Rc.OutputCount();
		System.out.println("nOut = " + nOut);

		// With x = 3.14159 and y = 2.71, z is 5.85159, so Out1 = z*z is about 34.2411 and Out2 =
		// sqrt(x + y) is about 2.4190.
		if (!Rc.Execute("3.14159###2.71")) {
			RCALC.ShowError(0);
			Repcoder.exit();
			return;
		}

		System.out.println("Out1 = " + Rc.OutString(1));
		System.out.println("Out2 = " + Rc.OutString(2) + "\n");

		double d1 = Rc.OutDouble(1);
		double d2 = Rc.OutDouble(2);
		System.out.println("Out1 = " + d1 + ", Out2 = " + d2);

		Rc.Free();
		Repcoder.exit();
	}
}
