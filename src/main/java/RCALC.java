import java.util.function.ToIntBiFunction;

import com.sun.jna.WString;

/**
 * One calculation on the native side: compile a program, run it on a line of data, read its outputs.
 */
public class RCALC {

	private static final Repcoder_lib lib = Repcoder_lib.INSTANCE;
	private final int handle;

	public RCALC() {
		handle = lib.rcalc_alloc_handle();
	}

	public boolean Compile(String SrcText) {
		// Only a native result of 1 counts as success.
		return lib.rcalc_compile(handle, new WString(SrcText)) == 1;
	}

	public String CompiledText(boolean PrettyPrint) {
		int pp = PrettyPrint ? 1 : 0;
		return text(lib.rcalc_get_compiled_text_len(handle, pp), (Buf, BufLen) -> lib.rcalc_copy_compiled_text(handle, pp, Buf, BufLen));
	}

	public int OutputCount() {
		return lib.rcalc_get_output_count(handle);
	}

	// The inputs are joined with "###" in DataLine.
	public boolean Execute(String DataLine) {
		return lib.rcalc_execute2(handle, new WString(DataLine), new WString("###")) == 1;
	}

	// Outputs are numbered from 1.
	public String OutString(int i) {
		return text(lib.rcalc_get_output_string_len(handle, i), (Buf, BufLen) -> lib.rcalc_copy_output_string(handle, i, Buf, BufLen));
	}

	public double OutDouble(int i) {
		return lib.rcalc_get_output_double(handle, i);
	}

	public void Free() {
		lib.rcalc_free_handle(handle);
	}

	public static void ShowError(int mode) {
		lib.rcalc_show_error(mode);
	}

	// A text is read in two steps: its length, then a copy into a char buffer of that size.
	private static String text(int len, ToIntBiFunction<char[], Integer> copy) {
		// A length of zero or less returns "" without calling the copy step.
		if (len <= 0)
			return "";
		char[] Buf = new char[len];
		// Only the count returned by the copy call is kept, so any unused tail of the buffer never
		// ends up in the string.
		return new String(Buf, 0, copy.applyAsInt(Buf, len));
	}
}
