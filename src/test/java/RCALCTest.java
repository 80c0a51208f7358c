/*
 * Tests the calculator two ways: one runs Test.main with standard output captured and checks the
 * printed text, the other drives Repcoder and RCALC directly through compile, execute and output
 * reads, including rejected input.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RCALCTest {

	static final String PROGRAM = "INPUT {FLOAT x;FLOAT y;}FLOAT z = x + y;OUTPUT {FLOAT Out1 = z*z;FLOAT Out2 = sqrt(x + y);}";

	// The example program, as a user starts it.
	@org.junit.Test
	public void testProgram() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			Test.main(new String[0]);
		} finally {
			// Restored in finally so a failing main cannot leave later tests printing into buf.
			System.setOut(out);
		}
		String printed = buf.toString();
		assertTrue(printed, printed.contains("FLOAT Out2 = sqrt("));
		assertTrue(printed, printed.contains("nOut = 2"));
		Matcher m = Pattern.compile("Out1 = (\\S+), Out2 = (\\S+)").matcher(printed);
		assertTrue(printed, m.find());
		// Expected inputs are 3.14159 and 2.71, so Out1 is 5.85159 squared.
		assertEquals(Math.pow(3.14159 + 2.71, 2), Double.parseDouble(m.group(1)), 1e-9);
		assertEquals(Math.sqrt(3.14159 + 2.71), Double.parseDouble(m.group(2)), 1e-9);
	}

	@org.junit.Test
	public void testErrors() {
		assertTrue(Repcoder.init());
		RCALC Rc = new RCALC();
		assertFalse(Rc.Compile("INPUT {FLOAT x;}OUTPUT {FLOAT Out1 = x*;}"));
		assertFalse(Rc.Compile("INPUT {FLOAT x;}OUTPUT {FLOAT Out1 = x*w;}"));
		assertTrue(Rc.Compile(PROGRAM));
		// Only one of the two declared inputs is given, so execution fails.
		assertFalse(Rc.Execute("3.14159"));
		assertFalse(Rc.Execute("3.14159###2.7x"));
		assertTrue(Rc.Execute("1###3"));
		// With x=1, y=3: z=4, Out1=16, Out2=sqrt(4)=2.
		assertEquals("16", Rc.OutString(1));
		assertEquals(2.0, Rc.OutDouble(2), 0);
		Rc.Free();
		Repcoder.exit();
	}
}
