/*
 * Declares the JNA binding to a native library. Each method is bound by name to an exported
 * function of the same name, with Java int, long and double passed as 32-bit, 64-bit and double
 * values and WString passed as a wide-character string. The repc_* calls take report file names
 * and settings, while the rcalc_* calls mostly take an integer handle of the kind
 * rcalc_alloc_handle returns. Text comes back by copying into a char[] the caller allocates, and
 * each copy_ call has a matching *_len query.
 */
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.WString;

interface Repcoder_lib extends Library {
	/**
	 * The JVM reports sun.arch.data.model as "64" in a 64-bit process, which then loads
	 * repcoder64; any other value loads repcoder, so the native library's bitness must match the
	 * JVM's. Loading happens when the interface is first initialized, and JNA throws
	 * UnsatisfiedLinkError at that point if the library cannot be found.
	 */
	Repcoder_lib INSTANCE = Native.loadLibrary((System.getProperty("sun.arch.data.model").equals("64") ? "repcoder64" : "repcoder"), Repcoder_lib.class);

	int repc_init();
	void repc_exit();
	/**
	 * ParamTypes and ParamValues are parallel arrays whose size is given by ParamCount. JNA passes
	 * the int[] as a pointer to ints and the WString[] as an array of wide-string pointers.
	 */
	int repc_open_report(int OutputDevice, int ToPrinter, WString FileName, int CallParam, int ParamCount, int[] ParamTypes, WString[] ParamValues, int RecNo, int RecCount, int Code1, int Code2, int Multiple);
	int repc_open_report2(int OutputDevice, int ToPrinter, WString FileName, int CallParam, WString ParamStr, int Code1, int Code2, int RecNo, int RecCount, int Multiple);
	int repc_call_report(int OutputDevice, int ToPrinter, WString FileName, int Multiple);
	int repc_call_report_param(int OutputDevice, int ToPrinter, WString FileName, int Multiple, int ParamCount, int[] ParamTypes, WString[] ParamValues, int NE);
	int repc_call_report_param2(int OutputDevice, int ToPrinter, WString FileName, int Multiple, WString ParamStr, int NE);
	void repc_explorer(int ExpFlag, int ExpParam1, WString ExpParam2, int ExpParam3, int ExpParam4);
	void repc_explorer_param(int ExpFlag, int ExpParam1, WString ExpParam2, int ExpParam3, int ExpParam4, int NE, int[] ParamTypes, WString[] ParamValues, int PCount);
	int repc_get_report_desc_len(WString FileName);
	/**
	 * JNA passes a Java char[] as a pointer and copies whatever the native side writes back into
	 * the array after the call. Because the native side sees only that pointer, BufLen carries the
	 * array's size.
	 */
	int repc_get_report_desc(WString FileName, char[] Buf, int BufLen);
	int repc_get_open_count();
	int repc_can_exit();
	void repc_set_user(WString mys);
	void repc_set_pass(WString mys);
	void repc_set_role(WString mys);
	void repc_set_charset(WString mys);
	void repc_set_logo(WString mys, int color);
	int repc_get_demo();
	int repc_set_demo(int demo_count);
	void repc_set_bde_netdir(WString mys);
	void repc_set_fbclient_thread_safe(int yes);
	void repc_set_ibclient_thread_safe(int yes);
	void repc_set_dialog_fonts(int value);
	void repc_set_user_interface_lang(int lang);
	int repc_create_result(WString FileName, WString mysF0, WString mysF1, char[] Buf, int BufLen);
	int repc_create_result_param(WString FileName, WString mysF0, WString mysF1, int ParamCount, int[] ParamTypes, WString[] ParamValues, char[] Buf, int BufLen);
	int repc_admin_setup(int Param1, WString DlgTitle, WString RootDir, WString DsqDir, WString DbCacheSize, WString DbPageSize, WString BakDir, WString BakPath, WString DbPath, int U_max, int D_max);

	/**
	 * Handles are carried as plain Java ints. rcalc_copy_handle, rcalc_free_handle and every
	 * per-handle query take the same value, and the index i selects one input or output.
	 */
	int rcalc_alloc_handle();
	int rcalc_copy_handle(int handle);
	int rcalc_free_handle(int handle);
	int rcalc_get_state(int handle);
	int rcalc_is_valid(int handle);
	int rcalc_is_compiled(int handle);
	int rcalc_is_executed(int handle);
	void rcalc_set_status_window(int handle, int status_window);
	int rcalc_compile(int handle, WString SrcText);
	int rcalc_compile_file(int handle, WString SrcFile, int Resize);
	int rcalc_execute(int handle, int nInp, WString[] DataArr);
	int rcalc_execute2(int handle, WString DataLine, WString Separator);
	int rcalc_get_input_count(int handle);
	int rcalc_get_input_type(int handle, int i);
	int rcalc_get_input_type_numscale(int handle, int i);
	int rcalc_get_input_type_name_len(int handle, int i);
	int rcalc_copy_input_type_name(int handle, int i, char[] Buf, int BufLen);
	int rcalc_get_input_name_len(int handle, int i);
	int rcalc_copy_input_name(int handle, int i, char[] Buf, int BufLen);
	int rcalc_isnull_input(int handle, int i);
	int rcalc_get_input_string_len(int handle, int i);
	int rcalc_copy_input_string(int handle, int i, char[] Buf, int BufLen);
	double rcalc_get_input_double(int handle, int i);
	int rcalc_get_input_int(int handle, int i);
	/**
	 * The numeric and time getters return a 64-bit Java long rather than an int.
	 */
	long rcalc_get_input_numeric(int handle, int i);
	long rcalc_get_input_time(int handle, int i);
	int rcalc_get_output_count(int handle);
	int rcalc_get_compiled_text_len(int handle, int pretty_print);
	int rcalc_copy_compiled_text(int handle, int pretty_print, char[] Buf, int BufLen);
	int rcalc_get_output_type(int handle, int i);
	int rcalc_get_output_type_textlen(int handle, int i);
	int rcalc_get_output_type_numscale(int handle, int i);
	int rcalc_get_output_type_name_len(int handle, int i);
	int rcalc_copy_output_type_name(int handle, int i, char[] Buf, int BufLen);
	int rcalc_get_output_name_len(int handle, int i);
	int rcalc_copy_output_name(int handle, int i, char[] Buf, int BufLen);
	int rcalc_isnull_output(int handle, int i);
	int rcalc_get_output_string_len(int handle, int i);
	int rcalc_copy_output_string(int handle, int i, char[] Buf, int BufLen);
	double rcalc_get_output_double(int handle, int i);
	int rcalc_get_output_int(int handle, int i);
	long rcalc_get_output_numeric(int handle, int i);
	long rcalc_get_output_time(int handle, int i);
	/**
	 * These date and time helpers take a single long and no handle.
	 */
	int rcalc_get_year(long ld);
	int rcalc_get_month(long ld);
	int rcalc_get_day(long ld);
	int rcalc_get_hour(long ld);
	int rcalc_get_minute(long ld);
	int rcalc_get_second(long ld);
	int rcalc_get_millisec(long ld);
	/**
	 * The error-text calls take no handle, unlike the other rcalc_* calls.
	 */
	int rcalc_get_error_text_len();
	void rcalc_show_error(long mode);
	int rcalc_copy_error_text(char[] Buf, int BufLen);
}
