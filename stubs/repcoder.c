/*
 * Stand-in for the native report library that Repcoder_lib loads, with only the functions that the
 * project calls. It compiles programs of FLOAT inputs, statements and outputs, and hands each
 * expression to libmatheval.
 */
#include <ctype.h>
#include <matheval.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <wchar.h>

#define MAXH 64	/* handles */
#define MAXV 64	/* names of one program */

/* One program: its names are the inputs, then the statements, then the outputs. */
typedef struct {
	int compiled, nin, nout, nv;
	char *names[MAXV];
	void *ev[MAXV];	/* NULL for an input */
	double vals[MAXV];
} Calc;

static Calc *calcs[MAXH];
static int ready;
static char err[256];	/* the library's one error text */
static const char *p;	/* where the parser stands */

static int fail(const char *fmt, ...)
{
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(err, sizeof err, fmt, ap);
	va_end(ap);
	return 0;
}

/* Java chars arrive as wchar_t; the language is ASCII. */
static char *narrow(const wchar_t *w)
{
	size_t n = wcslen(w), i;
	char *s = malloc(n + 1);
	for (i = 0; i <= n; i++)
		s[i] = w[i] < 128 ? (char)w[i] : '?';
	return s;
}

/* Writes at most len chars into the Java char[] buf; returns how many. */
static int copy(const char *s, uint16_t *buf, int len)
{
	int n;
	for (n = 0; s[n] && n < len; n++)
		buf[n] = (unsigned char)s[n];
	return n;
}

static Calc *get(int h)
{
	if (h < 1 || h > MAXH || !calcs[h - 1]) {
		fail("invalid handle %d", h);
		return NULL;
	}
	return calcs[h - 1];
}

static void clear(Calc *c)
{
	int v;
	for (v = 0; v < c->nv; v++) {
		free(c->names[v]);
		if (c->ev[v])
			evaluator_destroy(c->ev[v]);
	}
	memset(c, 0, sizeof *c);
}

static void skip(void)
{
	while (isspace((unsigned char)*p))
		p++;
}

static int eat(char ch)
{
	skip();
	if (*p != ch)
		return 0;
	p++;
	return 1;
}

/* Reads a name into w; 0 when there is none. */
static int word(char *w)
{
	int n = 0;
	skip();
	while ((isalnum((unsigned char)*p) || *p == '_') && n < 63)
		w[n++] = *p++;
	w[n] = 0;
	return n && !isdigit((unsigned char)w[0]);
}

/* "FLOAT name" */
static int decl(char *name)
{
	char type[64];
	if (!word(type)) {
		skip();
		return *p ? fail("declaration expected at \"%.20s\"", p) : fail("the program ends too early");
	}
	if (strcmp(type, "FLOAT"))
		return fail("unknown type %s", type);
	return word(name) || fail("name expected after FLOAT");
}

static int add(Calc *c, const char *name, void *ev)
{
	if (c->nv == MAXV) {
		if (ev)
			evaluator_destroy(ev);
		return fail("more than %d names", MAXV);
	}
	c->names[c->nv] = strdup(name);
	c->ev[c->nv++] = ev;
	return 1;
}

/* "FLOAT name = expression;" */
static int stmt(Calc *c)
{
	char name[64], *expr, **vars;
	const char *end;
	int i, j, n;
	void *ev;
	if (!decl(name))
		return 0;
	if (!eat('='))
		return fail("'=' expected after %s", name);
	if (!(end = strchr(p, ';')))
		return fail("';' expected after %s", name);
	expr = strndup(p, end - p);
	if (!(ev = evaluator_create(expr)))
		fail("bad expression for %s: %s", name, expr);
	free(expr);
	if (!ev)
		return 0;
	p = end + 1;
	evaluator_get_variables(ev, &vars, &n);
	for (i = 0; i < n; i++) {
		for (j = 0; j < c->nv && strcmp(vars[i], c->names[j]); j++)
			;
		if (j == c->nv) {
			fail("%s is used before it is declared", vars[i]);
			evaluator_destroy(ev);
			return 0;
		}
	}
	return add(c, name, ev);
}

static int parse(Calc *c)
{
	char w[64];
	const char *at;
	if (!word(w) || strcmp(w, "INPUT") || !eat('{'))
		return fail("the program must start with INPUT {");
	while (!eat('}')) {
		if (!decl(w))
			return 0;
		if (!eat(';'))
			return fail("';' expected after %s", w);
		if (!add(c, w, NULL))
			return 0;
		c->nin++;
	}
	for (;;) {
		at = p;
		if (word(w) && !strcmp(w, "OUTPUT"))
			break;
		p = at;
		if (!stmt(c))
			return 0;
	}
	if (!eat('{'))
		return fail("'{' expected after OUTPUT");
	while (!eat('}')) {
		if (!stmt(c))
			return 0;
		c->nout++;
	}
	skip();
	return !*p || fail("text after the OUTPUT block: \"%.20s\"", p);
}

/* The program written back, one line a declaration or statement when pretty. */
static char *compiled(Calc *c, int pretty)
{
	char *buf;
	size_t size;
	const char *nl = pretty ? "\n" : "", *tab = pretty ? "\t" : "";
	int v, first = c->nv - c->nout;
	FILE *f;
	if (!c->compiled)
		return strdup("");
	f = open_memstream(&buf, &size);
	fprintf(f, "INPUT {%s", nl);
	for (v = 0;; v++) {
		if (v == c->nin)
			fprintf(f, "}%s", nl);
		if (v == first)
			fprintf(f, "OUTPUT {%s", nl);
		if (v == c->nv)
			break;
		fprintf(f, "%sFLOAT %s", v < c->nin || v >= first ? tab : "", c->names[v]);
		if (c->ev[v])
			fprintf(f, " = %s", evaluator_get_string(c->ev[v]));
		fprintf(f, ";%s", nl);
	}
	fputs("}", f);
	fclose(f);
	return buf;
}

/* The compiled text's length, or with buf, how many of its chars were copied there. */
static int text(int h, int pretty, uint16_t *buf, int len)
{
	Calc *c = get(h);
	char *s;
	int n;
	if (!c)
		return 0;
	s = compiled(c, pretty);
	n = buf ? copy(s, buf, len) : (int)strlen(s);
	free(s);
	return n;
}

/* Output i, numbered from 1. */
static double *output(int h, int i)
{
	Calc *c = get(h);
	if (!c)
		return NULL;
	if (i < 1 || i > c->nout) {
		fail("no output %d", i);
		return NULL;
	}
	return &c->vals[c->nv - c->nout + i - 1];
}

static int outstr(int h, int i, char *s)
{
	double *d = output(h, i);
	*s = 0;
	if (d)
		snprintf(s, 32, "%g", *d);
	return strlen(s);
}

int repc_init(void)
{
	ready = 1;
	return 1;
}

int rcalc_alloc_handle(void)
{
	int h;
	if (!ready)
		return fail("repc_init has not been called");
	for (h = 0; h < MAXH && calcs[h]; h++)
		;
	if (h == MAXH)
		return fail("no free handle");
	calcs[h] = calloc(1, sizeof(Calc));
	return h + 1;
}

int rcalc_free_handle(int h)
{
	Calc *c = get(h);
	if (!c)
		return 0;
	clear(c);
	free(c);
	calcs[h - 1] = NULL;
	return 1;
}

void repc_exit(void)
{
	int h;
	for (h = 1; h <= MAXH; h++)
		if (calcs[h - 1])
			rcalc_free_handle(h);
	ready = 0;
}

int rcalc_compile(int h, const wchar_t *src)
{
	Calc *c = get(h);
	char *s;
	if (!c)
		return 0;
	clear(c);
	p = s = narrow(src);
	c->compiled = parse(c);
	free(s);
	if (!c->compiled)
		clear(c);
	return c->compiled;
}

int rcalc_get_compiled_text_len(int h, int pretty_print)
{
	return text(h, pretty_print, NULL, 0);
}

int rcalc_copy_compiled_text(int h, int pretty_print, uint16_t *buf, int len)
{
	return text(h, pretty_print, buf, len);
}

int rcalc_get_output_count(int h)
{
	Calc *c = get(h);
	return c ? c->nout : 0;
}

/* Splits line at sep into the inputs, then evaluates the statements and outputs in order. */
int rcalc_execute2(int h, const wchar_t *line, const wchar_t *sep)
{
	Calc *c = get(h);
	char *s, *sp, *v, *next, *end;
	size_t sl;
	int i, ok = 1;
	if (!c)
		return 0;
	if (!c->compiled)
		return fail("handle %d holds no compiled program", h);
	v = s = narrow(line);
	sp = narrow(sep);
	sl = strlen(sp);
	for (i = 0;; i++) {
		if ((next = sl ? strstr(v, sp) : NULL))
			*next = 0;
		if (i == c->nin) {
			ok = fail("more values than the %d inputs", c->nin);
			break;
		}
		c->vals[i] = strtod(v, &end);
		if (end == v || *end) {
			ok = fail("value \"%s\" of input %s is not a number", v, c->names[i]);
			break;
		}
		if (!next)
			break;
		v = next + sl;
	}
	if (ok && i + 1 < c->nin)
		ok = fail("no value for input %s", c->names[i + 1]);
	for (i = c->nin; ok && i < c->nv; i++)
		c->vals[i] = evaluator_evaluate(c->ev[i], i, c->names, c->vals);
	free(s);
	free(sp);
	return ok;
}

int rcalc_get_output_string_len(int h, int i)
{
	char s[32];
	return outstr(h, i, s);
}

int rcalc_copy_output_string(int h, int i, uint16_t *buf, int len)
{
	char s[32];
	outstr(h, i, s);
	return copy(s, buf, len);
}

double rcalc_get_output_double(int h, int i)
{
	double *d = output(h, i);
	return d ? *d : 0;
}

/* Writes the error text to stderr; mode is not used here. */
void rcalc_show_error(long long mode)
{
	fprintf(stderr, "%s\n", err);
}
