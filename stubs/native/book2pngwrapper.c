/*
 * Stand-in for the vendor's renderer/DRM device library "book2pngwrapper" (see NativeLib.java),
 * which cannot be had. It is NOT a renderer: every screen comes out as a plain white RGB_565 page
 * of the asked size, with the highlighted ranges of slots 1 and 3 shaded. A book is read only as
 * far as bookmarks, page count, TOC, search, hit tests and internal links need:
 *  - EPUB: unzipped with zlib; container.xml -> OPF -> spine; the tags of each XHTML are stripped
 *    to text, laid out on a fixed monospace grid (cell = fontSize*0.6 x fontSize*1.2 px). A
 *    bookmark is "pos=<byte offset into that text>"; the page location is offset/1024.0.
 *  - PDF: "/Type /Page" objects are counted and their /MediaBox gives the natural size. A
 *    bookmark is "page=<index>".
 * It stands in for the vendor's activation and licence servers too, so runActivation and fulfill
 * always refuse and write no files. A DRM book (an EPUB holding META-INF/rights.xml) opens only
 * when <path>/.adept/activation.xml and <path>/.adept/devicekey exist (path as given to setPath);
 * this library never writes them. All state is global and every entry holds one recursive mutex.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <ctype.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <zlib.h>

#define PAGE_CHARS 1024
#define FN(ret, name, ...) JNIEXPORT ret JNICALL \
	Java_br_com_evridor_ereader_andr_NativeLib_##name(JNIEnv *env, jobject self, ##__VA_ARGS__)

typedef struct { char *buf; size_t len, cap; } sb;
typedef struct { char *path, *title; long start; int ncx; } chapter;
typedef struct { long start, end; char *href; } ref;
typedef struct { int chap; long off; char *id; } anchor;
typedef struct { int id; long s, e; } mark;
typedef struct { int w, h; } box;

static pthread_mutex_t lock = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;
static char *root_path;
static int status;
static char errmsg[1200];

static char *book;                 /* path of the open book, NULL when none */
static int is_pdf;
static sb text;                    /* EPUB: the book's text */
static chapter *chaps; static int nchaps;
static ref *links; static int nlinks;
static anchor *anchors; static int nanchors;
static box *pages; static int npages;   /* PDF page sizes */

static double cw = 1, ch = 1;      /* layout of the last EPUB render */
static int cols = 1, rows = 1;
static unsigned char *pix; static int pix_w, pix_h;
static mark *marks[4]; static int nmarks[4], next_id[4];

#define PUSH(arr, n, item) do { arr = realloc(arr, ((n) + 1) * sizeof *(arr)); (arr)[(n)++] = item; } while (0)

static void fail(const char *fmt, ...) {
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(errmsg, sizeof errmsg, fmt, ap);
	va_end(ap);
	status = 1;
}

/* ---- strings ---- */

static void sb_add(sb *b, const char *s, size_t n) {
	if (b->len + n + 1 > b->cap) {
		b->cap = (b->len + n + 1) * 2;
		b->buf = realloc(b->buf, b->cap);
	}
	memcpy(b->buf + b->len, s, n);
	b->len += n;
	b->buf[b->len] = 0;
}

static void sb_printf(sb *b, const char *fmt, ...) {
	char tmp[256];
	va_list ap;
	va_start(ap, fmt);
	int n = vsnprintf(tmp, sizeof tmp, fmt, ap);
	va_end(ap);
	sb_add(b, tmp, n < (int) sizeof tmp ? n : (int) sizeof tmp - 1);
}

/* Appends one byte, folding any run of white space into one blank (none at the start). */
static void put(sb *b, int c) {
	char ch = c;
	if (isspace(c)) {
		if (!b->len || b->buf[b->len - 1] == ' ')
			return;
		ch = ' ';
	}
	sb_add(b, &ch, 1);
}

/* Code point c as UTF-8 of at most 3 bytes ('?' beyond: Java's modified UTF-8 cannot take 4). */
static void put_utf8(sb *b, unsigned long c) {
	char u[3] = { 0xE0 | c >> 12, 0x80 | ((c >> 6) & 0x3F), 0x80 | (c & 0x3F) };
	if (c < 0x80 || c >= 0x10000)
		put(b, c < 0x80 ? (int) c : '?');
	else if (c < 0x800)
		sb_add(b, (char[]) { 0xC0 | c >> 6, u[2] }, 2);
	else
		sb_add(b, u, 3);
}


static char *jcopy(JNIEnv *env, jstring s) {
	const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
	char *r = c ? strdup(c) : NULL;
	if (c)
		(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

/* ---- files and zip ---- */

static unsigned char *read_file(const char *path, long *size) {
	FILE *f = fopen(path, "rb");
	if (!f)
		return NULL;
	fseek(f, 0, SEEK_END);
	*size = ftell(f);
	fseek(f, 0, SEEK_SET);
	unsigned char *d = calloc(*size + 1, 1);
	if (fread(d, 1, *size, f) != (size_t) *size) {
		free(d);
		d = NULL;
	}
	fclose(f);
	return d;
}

static unsigned rd16(const unsigned char *p) { return p[0] | p[1] << 8; }
static unsigned long rd32(const unsigned char *p) { return rd16(p) | (unsigned long) rd16(p + 2) << 16; }

/* The named member of the zip held in d (central directory read here), NUL-terminated, or NULL. */
static char *zip_get(const unsigned char *d, long size, const char *name) {
	long i, off, nl = strlen(name);
	for (i = size - 22; i >= 0 && i >= size - 65557; i--)
		if (rd32(d + i) == 0x06054b50)
			break;
	if (i < 0 || i < size - 65557)
		return NULL;
	unsigned n = rd16(d + i + 10);
	off = rd32(d + i + 16);
	for (unsigned k = 0; k < n && off + 46 <= size && rd32(d + off) == 0x02014b50; k++) {
		const unsigned char *p = d + off;
		unsigned method = rd16(p + 10), fl = rd16(p + 28);
		unsigned long csize = rd32(p + 20), usize = rd32(p + 24), lho = rd32(p + 42);
		off += 46 + fl + rd16(p + 30) + rd16(p + 32);
		if (fl != nl || memcmp(p + 46, name, nl) || (long) lho + 30 > size)
			continue;
		long data = lho + 30 + rd16(d + lho + 26) + rd16(d + lho + 28);
		if (data + (long) csize > size)
			return NULL;
		char *out = malloc(usize + 1);
		out[usize] = 0;
		if (method == 0 && csize == usize) {
			memcpy(out, d + data, usize);
			return out;
		}
		z_stream z = { .next_in = (unsigned char *) d + data, .avail_in = csize,
			.next_out = (unsigned char *) out, .avail_out = usize };
		if (method == 8 && inflateInit2(&z, -MAX_WBITS) == Z_OK) {
			int r = inflate(&z, Z_FINISH);
			inflateEnd(&z);
			if (r == Z_STREAM_END)
				return out;
		}
		free(out);
		return NULL;
	}
	return NULL;
}

/* The path of href as seen from the file base ("OEBPS/a.xhtml" + "../b.xhtml#x" -> "b.xhtml#x"). */
static char *resolve(const char *base, const char *href) {
	const char *slash = strrchr(base, '/');
	size_t dl = *href == '#' ? strlen(base) : slash ? (size_t) (slash - base + 1) : 0;
	char *s = malloc(dl + strlen(href) + 1), *o = s + dl, *p;
	memcpy(s, base, dl);
	for (const char *h = href; *h; h++) {
		if (*h == '%' && isxdigit((unsigned char) h[1]) && isxdigit((unsigned char) h[2])) {
			char hex[3] = { h[1], h[2], 0 };
			*o++ = strtol(hex, NULL, 16);
			h += 2;
		} else {
			*o++ = *h;
		}
	}
	*o = 0;
	char *out = malloc(strlen(s) + 1);
	size_t n = 0;
	for (p = s; *p && *p != '#';) {
		char *e = p + strcspn(p, "/#");
		size_t l = e - p;
		if (l == 2 && !strncmp(p, "..", 2)) {
			if (n)
				for (n--; n && out[n - 1] != '/'; n--)
					;
		} else if (l && !(l == 1 && *p == '.')) {
			memcpy(out + n, p, l);
			n += l;
			if (*e == '/')
				out[n++] = '/';
		}
		p = *e == '/' ? e + 1 : e;
	}
	strcpy(out + n, p);
	free(s);
	return out;
}

/* ---- markup ---- */

static int tagis(const char *p, const char *name) {
	size_t l = strlen(name);
	return !strncasecmp(p, name, l) && !isalnum((unsigned char) p[l]) && p[l] != ':';
}

/* The '>' closing the tag at p (quoted values skipped), or the end of the string. */
static const char *tag_end(const char *p) {
	for (char q = 0; *p && (q || *p != '>'); p++)
		if (q ? *p == q : *p == '"' || *p == '\'')
			q = q ? 0 : *p;
	return p;
}

/* The next start tag <name ...> from p, or NULL. */
static const char *find_tag(const char *p, const char *name) {
	for (; (p = strchr(p, '<')); p++)
		if (tagis(p + 1, name))
			return p;
	return NULL;
}

/* The value of attribute name inside the tag [t, e), or NULL. */
static char *attr(const char *t, const char *e, const char *name) {
	size_t nl = strlen(name);
	for (const char *p = t + 1; p + nl < e; p++) {
		if (!isspace((unsigned char) p[-1]) || strncmp(p, name, nl))
			continue;
		const char *q = p + nl;
		while (q < e && isspace((unsigned char) *q))
			q++;
		if (*q++ != '=')
			continue;
		while (q < e && isspace((unsigned char) *q))
			q++;
		if (*q == '"' || *q == '\'') {
			const char *v = q + 1, *end = memchr(v, *q, e - v);
			return strndup(v, end ? end - v : e - v);
		}
	}
	return NULL;
}

static const char *entity(const char *p, sb *out) {
	static const char *names[] = { "amp;", "&", "lt;", "<", "gt;", ">", "quot;", "\"",
		"apos;", "'", "nbsp;", " " };
	for (unsigned i = 0; i < sizeof names / sizeof *names; i += 2) {
		size_t l = strlen(names[i]);
		if (!strncmp(p + 1, names[i], l)) {
			put(out, names[i + 1][0]);
			return p + 1 + l;
		}
	}
	if (p[1] == '#') {
		char *q;
		int hex = p[2] == 'x' || p[2] == 'X';
		unsigned long c = strtoul(p + (hex ? 3 : 2), &q, hex ? 16 : 10);
		if (*q == ';') {
			put_utf8(out, c);
			return q + 1;
		}
	}
	put(out, '&');
	return p + 1;
}

static int inline_tag(const char *n) {
	static const char *tags[] = { "a", "span", "em", "strong", "b", "i", "u", "sup", "sub", "small",
		"big", "code", "font", "abbr", "cite", "q", NULL };
	for (int i = 0; tags[i]; i++)
		if (tagis(n, tags[i]))
			return 1;
	return 0;
}

/*
 * Markup [p, e) to plain text appended to out. With chap >= 0 the <a href> ranges and id anchors
 * of that chapter are recorded as offsets into out.
 */
static void strip(const char *p, const char *e, sb *out, int chap) {
	long open = -1;
	char *href = NULL;
	while (p < e && *p) {
		if (*p == '&') {
			p = entity(p, out);
			continue;
		}
		if (*p != '<') {
			put(out, *p++);
			continue;
		}
		if (!strncmp(p, "<!--", 4)) {
			const char *q = strstr(p, "-->");
			p = q ? q + 3 : e;
			continue;
		}
		const char *te = tag_end(p), *name = p + 1 + (p[1] == '/');
		if (chap >= 0 && tagis(name, "a")) {
			if (p[1] == '/' && open >= 0) {
				if ((long) out->len > open)
					PUSH(links, nlinks, ((ref) { open, out->len, href }));
				else
					free(href);
				open = -1;
				href = NULL;
			} else if (p[1] != '/' && te[-1] != '/' && open < 0) {
				char *h = attr(p, te, "href");
				if (h && *h && !strchr(h, ':')) {
					href = resolve(chaps[chap].path, h);
					open = out->len;
				}
				free(h);
			}
		}
		if (chap >= 0 && p[1] != '/') {
			char *id = attr(p, te, "id");
			if (!id && tagis(name, "a"))
				id = attr(p, te, "name");
			if (id)
				PUSH(anchors, nanchors, ((anchor) { chap, out->len, id }));
		}
		if (!inline_tag(name))
			put(out, ' ');
		p = *te ? te + 1 : te;
	}
	free(href);
}

/* The markup [p, e) as a TOC name: trimmed, no '|', no 4-byte UTF-8; NULL when empty. */
static char *title_of(const char *p, const char *e) {
	sb t = { 0 };
	strip(p, e, &t, -1);
	char *o = t.buf;
	for (unsigned char *c = (unsigned char *) t.buf; c && *c; c++) {
		int wide = *c >= 0xF0;
		*o++ = wide ? '?' : *c == '|' ? '/' : *c;
		while (wide && (c[1] & 0xC0) == 0x80)
			c++;
	}
	while (o > t.buf && o[-1] == ' ')
		o--;
	if (o == t.buf) {
		free(t.buf);
		return NULL;
	}
	*o = 0;
	return t.buf;
}

/* The title of the first <name> element of doc, or NULL. */
static char *first_elem(const char *doc, const char *name) {
	const char *p = find_tag(doc, name), *q;
	char close[32];
	snprintf(close, sizeof close, "</%s", name);
	if (!p || !*(p = tag_end(p)) || !(q = strcasestr(++p, close)))
		return NULL;
	return title_of(p, q);
}

/* ---- opening a book ---- */

static void close_book(void) {
	for (int i = 0; i < nchaps; i++)
		free(chaps[i].path), free(chaps[i].title);
	for (int i = 0; i < nlinks; i++)
		free(links[i].href);
	for (int i = 0; i < nanchors; i++)
		free(anchors[i].id);
	free(chaps); free(links); free(anchors); free(text.buf); free(pages); free(book);
	chaps = NULL; links = NULL; anchors = NULL; pages = NULL; book = NULL;
	nchaps = nlinks = nanchors = npages = 0;
	text = (sb) { 0 };
}

/* The href of the first manifest <item> whose attribute key equals val. */
static char *manifest_href(const char *opf, const char *key, const char *val) {
	for (const char *p = opf; val && (p = find_tag(p, "item")); p++) {
		const char *e = tag_end(p);
		char *v = attr(p, e, key);
		int hit = v && !strcmp(v, val);
		free(v);
		if (hit)
			return attr(p, e, "href");
	}
	return NULL;
}

static int chapter_of(const char *path, size_t len) {
	for (int i = 0; i < nchaps; i++)
		if (strlen(chaps[i].path) == len && !strncmp(chaps[i].path, path, len))
			return i;
	return -1;
}

static void read_ncx(const char *ncx, const char *ncx_path) {
	for (const char *p = ncx; (p = find_tag(p, "navPoint")); p++) {
		const char *t = find_tag(p, "text"), *c = find_tag(p, "content"), *te;
		if (!t || !c || !*(te = tag_end(t)) || !(t = strstr(te, "</text")))
			continue;
		char *src = attr(c, tag_end(c), "src");
		char *full = src ? resolve(ncx_path, src) : NULL;
		int i = full ? chapter_of(full, strcspn(full, "#")) : -1;
		char *name = i >= 0 && !chaps[i].ncx ? title_of(te + 1, t) : NULL;
		if (name) {
			free(chaps[i].title);
			chaps[i].title = name;
			chaps[i].ncx = 1;
		}
		free(src);
		free(full);
	}
}

static int open_epub(const unsigned char *z, long size) {
	char *cont = zip_get(z, size, "META-INF/container.xml"), *opf_path = NULL, *opf = NULL;
	const char *p = cont ? find_tag(cont, "rootfile") : NULL;
	if (p)
		opf_path = attr(p, tag_end(p), "full-path");
	if (opf_path)
		opf = zip_get(z, size, opf_path);
	free(cont);
	if (!opf) {
		free(opf_path);
		return -1;
	}
	for (p = find_tag(opf, "spine"); p && (p = find_tag(p + 1, "itemref"));) {
		char *idref = attr(p, tag_end(p), "idref"), *href = manifest_href(opf, "id", idref);
		char *path = href ? resolve(opf_path, href) : NULL, *doc = path ? zip_get(z, size, path) : NULL;
		free(idref);
		free(href);
		if (!doc) {
			free(path);
			continue;
		}
		put(&text, ' ');
		PUSH(chaps, nchaps, ((chapter) { path, NULL, text.len, 0 }));
		const char *body = find_tag(doc, "body");
		body = body && *tag_end(body) ? tag_end(body) + 1 : doc;
		strip(body, body + strlen(body), &text, nchaps - 1);
		chaps[nchaps - 1].title = first_elem(doc, "h1");
		if (!chaps[nchaps - 1].title)
			chaps[nchaps - 1].title = first_elem(doc, "title");
		free(doc);
	}
	const char *spine = find_tag(opf, "spine");
	char *toc = spine ? attr(spine, tag_end(spine), "toc") : NULL;
	char *ncx_href = manifest_href(opf, "id", toc);
	if (!ncx_href)
		ncx_href = manifest_href(opf, "media-type", "application/x-dtbncx+xml");
	if (ncx_href) {
		char *ncx_path = resolve(opf_path, ncx_href), *ncx = zip_get(z, size, ncx_path);
		if (ncx)
			read_ncx(ncx, ncx_path);
		free(ncx_path);
		free(ncx);
	}
	free(toc);
	free(ncx_href);
	free(opf);
	free(opf_path);
	return 0;
}

static void read_box(const char *p, int *w, int *h) {
	double b[4];
	char *q;
	while (isspace((unsigned char) *p))
		p++;
	if (*p++ != '[')
		return;
	for (int i = 0; i < 4; i++, p = q)
		if (b[i] = strtod(p, &q), q == p)
			return;
	*w = (int) (b[2] - b[0] + 0.5);
	*h = (int) (b[3] - b[1] + 0.5);
}

static void open_pdf(const unsigned char *d, long size) {
	const char *s = (const char *) d, *end = s + size, *p, *q;
	int dw = 612, dh = 792;
	if ((p = memmem(s, size, "/MediaBox", 9)))
		read_box(p + 9, &dw, &dh);
	for (p = s; (p = memmem(p, end - p, "/Type", 5)); p += 5) {
		for (q = p + 5; q < end && isspace((unsigned char) *q); q++)
			;
		if (end - q < 6 || memcmp(q, "/Page", 5) || isalnum((unsigned char) q[5]))
			continue;
		const char *os = p, *oe = memmem(q, end - q, "endobj", 6), *mb;
		while (os > s && memcmp(os, "endobj", 6))
			os--;
		mb = memmem(os, (oe ? oe : end) - os, "/MediaBox", 9);
		PUSH(pages, npages, ((box) { dw, dh }));
		if (mb)
			read_box(mb + 9, &pages[npages - 1].w, &pages[npages - 1].h);
	}
	if (!npages)
		PUSH(pages, npages, ((box) { dw, dh }));
}

static int activated(void) {
	char p[4200];
	struct stat st;
	if (!root_path || !*root_path)
		return 0;
	const char *sep = root_path[strlen(root_path) - 1] == '/' ? "" : "/";
	snprintf(p, sizeof p, "%s%s.adept/activation.xml", root_path, sep);
	if (stat(p, &st) || st.st_size == 0)
		return 0;
	snprintf(p, sizeof p, "%s%s.adept/devicekey", root_path, sep);
	return stat(p, &st) == 0;
}

/* Opens path unless it is already the open book; 0 on success, else status and error text set. */
static int open_book(const char *path) {
	long size;
	if (book && !strcmp(book, path))
		return 0;
	close_book();
	unsigned char *d = read_file(path, &size);
	if (!d) {
		fail("E_IO_FILE_NOT_FOUND %s", path);
		return -1;
	}
	int r = 0;
	if (size > 4 && !memcmp(d, "%PDF", 4)) {
		is_pdf = 1;
		open_pdf(d, size);
	} else if (size > 4 && !memcmp(d, "PK\3\4", 4)) {
		is_pdf = 0;
		char *rights = zip_get(d, size, "META-INF/rights.xml");
		if (rights && !activated()) {
			fail("E_ADEPT_CORE_USER_NOT_ACTIVATED %s", path);
			r = -1;
		} else if (open_epub(d, size)) {
			close_book();
			fail("E_EPUB_NO_PACKAGE %s", path);
			r = -1;
		}
		free(rights);
	} else {
		fail("E_DOC_UNKNOWN_FORMAT %s", path);
		r = -1;
	}
	free(d);
	if (!r)
		book = strdup(path);
	return r;
}

/* ---- positions ---- */

static long units(void) { return is_pdf ? npages : (long) text.len; }
static long per_screen(void) { return is_pdf ? 1 : (long) cols * rows; }

/* The number in "pos=N" / "page=N"; 0 for anything else. */
static long raw_pos(const char *bm) {
	const char *eq = bm ? strchr(bm, '=') : NULL;
	long v = eq ? atol(eq + 1) : 0;
	return v < 0 ? 0 : v;
}

/* The unit (EPUB text offset, PDF page) of bm, clamped into the open book. */
static long where(const char *bm) {
	long v = raw_pos(bm), n = units();
	return v >= n ? (n ? n - 1 : 0) : v;
}

static jstring bookmark(JNIEnv *env, long v) {
	char b[64];
	snprintf(b, sizeof b, is_pdf ? "page=%ld" : "pos=%ld", v);
	return (*env)->NewStringUTF(env, b);
}

/* The text offset under pixel (x, y) of the screen holding bm, or -1. */
static long cell_at(const char *bm, int x, int y) {
	if (!book || is_pdf || x < 0 || y < 0)
		return -1;
	int c = (int) (x / cw), r = (int) (y / ch);
	long off = where(bm) / per_screen() * per_screen() + (long) r * cols + c;
	return c < cols && r < rows && off < (long) text.len ? off : -1;
}

static void fill(int x0, int y0, int x1, int y1, unsigned color) {
	for (int y = y0 < 0 ? 0 : y0; y < y1 && y < pix_h; y++)
		for (int x = x0 < 0 ? 0 : x0; x < x1 && x < pix_w; x++) {
			pix[(y * pix_w + x) * 2] = color & 0xFF;
			pix[(y * pix_w + x) * 2 + 1] = color >> 8;
		}
}

/* ---- JNI ---- */

#define LOCK pthread_mutex_lock(&lock)
#define UNLOCK pthread_mutex_unlock(&lock)

FN(void, setPath, jstring p) {
	LOCK;
	free(root_path);
	root_path = jcopy(env, p);
	UNLOCK;
}

FN(jstring, getPath) {
	LOCK;
	jstring r = (*env)->NewStringUTF(env, root_path ? root_path : "");
	UNLOCK;
	return r;
}

FN(void, reset) {
	LOCK;
	close_book();
	for (int i = 0; i < 4; i++)
		nmarks[i] = 0;
	cols = rows = 1;
	status = 0;
	errmsg[0] = 0;
	UNLOCK;
}

FN(jint, getLastStatusMessage) { LOCK; int r = status; UNLOCK; return r; }

FN(jstring, getLastErrorMessage) {
	LOCK;
	jstring r = (*env)->NewStringUTF(env, status && !errmsg[0] ? "E_UNKNOWN" : errmsg);
	UNLOCK;
	return r;
}

FN(void, renderPage, jstring jpath, jstring jbm, jint w, jint h, jint fontSize, jdouble scale, jint reflow) {
	LOCK;
	char *path = jcopy(env, jpath), *bm = jcopy(env, jbm);
	status = 0;
	errmsg[0] = 0;
	if (!path) {
		fail("E_IO_FILE_NOT_FOUND (null)");
	} else if (!open_book(path)) {
		long at = where(bm);
		if (is_pdf) {
			if (scale <= 0)
				scale = 1;
			w = (int) (pages[at].w * scale + 0.5);
			h = (int) (pages[at].h * scale + 0.5);
		} else {
			cw = (fontSize > 0 ? fontSize : 1) * 0.6;
			ch = (fontSize > 0 ? fontSize : 1) * 1.2;
			cols = w / cw >= 1 ? (int) (w / cw) : 1;
			rows = h / ch >= 1 ? (int) (h / ch) : 1;
		}
		pix_w = w > 0 ? w : 1;
		pix_h = h > 0 ? h : 1;
		pix = realloc(pix, (size_t) pix_w * pix_h * 2);
		memset(pix, 0xFF, (size_t) pix_w * pix_h * 2);
		long first = at / per_screen() * per_screen(), last = first + per_screen();
		for (int slot = 1; slot < 4 && !is_pdf; slot += 2)
			for (int i = 0; i < nmarks[slot]; i++)
				for (long o = marks[slot][i].s; o < marks[slot][i].e; o++) {
					if (o < first || o >= last)
						continue;
					int r = (o - first) / cols, c = (o - first) % cols;
					fill(c * cw, r * ch + ch / 2, (c + 1) * cw, (r + 1) * ch, slot == 1 ? 0xB6DF : 0xFFCC);
				}
	}
	free(path);
	free(bm);
	UNLOCK;
}

FN(jint, getRenderSize) { LOCK; int r = pix ? pix_w * pix_h * 2 : 0; UNLOCK; return r; }
FN(jint, getRenderedPageWidth) { LOCK; int r = pix_w; UNLOCK; return r; }
FN(jint, getRenderedPageHeight) { LOCK; int r = pix_h; UNLOCK; return r; }

FN(void, getRenderData, jbyteArray out) {
	LOCK;
	if (out && pix) {
		jsize n = (*env)->GetArrayLength(env, out);
		if (n > pix_w * pix_h * 2)
			n = pix_w * pix_h * 2;
		(*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) pix);
	}
	UNLOCK;
}

FN(jstring, getBeginningBookmark) {
	LOCK;
	jstring r = book ? bookmark(env, 0) : NULL;
	UNLOCK;
	return r;
}

static long page_count(void) {
	long n = is_pdf ? npages : ((long) text.len + PAGE_CHARS - 1) / PAGE_CHARS;
	return book && n > 0 ? n : 1;
}

FN(jint, getPageCount) { LOCK; int r = page_count(); UNLOCK; return r; }

FN(jdouble, getPageLocationFromBookmark, jstring jbm) {
	LOCK;
	char *bm = jcopy(env, jbm);
	double r = !book ? 0 : is_pdf ? where(bm) : where(bm) / (double) PAGE_CHARS;
	free(bm);
	UNLOCK;
	return r;
}

FN(jstring, getBookmarkFromPage, jint n) {
	LOCK;
	jstring r = NULL;
	status = 0;
	if (book) {
		long p = n >= page_count() ? page_count() - 1 : n;
		p = p < 0 ? 0 : p;
		r = bookmark(env, is_pdf ? p : p * PAGE_CHARS);
	}
	UNLOCK;
	return r;
}

static jstring neighbour(JNIEnv *env, jstring jbm, int dir) {
	LOCK;
	char *bm = jcopy(env, jbm);
	jstring r = NULL;
	status = 0;
	if (bm && book) {
		long k = where(bm) / per_screen() + dir;
		if (k >= 0 && k * per_screen() < units())
			r = bookmark(env, k * per_screen());
	}
	free(bm);
	UNLOCK;
	return r;
}

FN(jstring, getNextScreenBookmark, jstring bm) { return neighbour(env, bm, 1); }
FN(jstring, getPreviousScreenBookmark, jstring bm) { return neighbour(env, bm, -1); }

FN(jstring, getTocs) {
	LOCK;
	sb t = { 0 };
	for (int i = 0; book && i < nchaps; i++) {
		if (!chaps[i].title)
			continue;
		sb_printf(&t, "%s0|", t.len ? "|" : "");
		sb_add(&t, chaps[i].title, strlen(chaps[i].title));
		sb_printf(&t, "|pos=%ld", chaps[i].start);
	}
	jstring r = (*env)->NewStringUTF(env, t.buf ? t.buf : "");
	free(t.buf);
	UNLOCK;
	return r;
}

FN(jstring, searchNext, jstring jbm, jstring jq) {
	LOCK;
	char *bm = jcopy(env, jbm), *q = jcopy(env, jq), res[64];
	jstring r = NULL;
	size_t ql = q ? strlen(q) : 0;
	if (book && !is_pdf && ql) {
		for (size_t i = raw_pos(bm); i + ql <= text.len; i++)
			if (!strncasecmp(text.buf + i, q, ql)) {
				snprintf(res, sizeof res, "pos=%zu|pos=%zu", i, i + ql);
				r = (*env)->NewStringUTF(env, res);
				break;
			}
	}
	free(bm);
	free(q);
	UNLOCK;
	return r;
}

FN(jstring, hitTest, jstring jbm, jint x, jint y, jint imgSize) {
	LOCK;
	char *bm = jcopy(env, jbm);
	long off = cell_at(bm, x, y);
	jstring r = off >= 0 ? bookmark(env, off) : NULL;
	free(bm);
	UNLOCK;
	return r;
}

FN(jstring, getLink, jstring jbm, jint x, jint y) {
	LOCK;
	char *bm = jcopy(env, jbm);
	long off = cell_at(bm, x, y), target = -1;
	jstring r = NULL;
	for (int i = 0; off >= 0 && i < nlinks; i++) {
		ref *l = &links[i];
		if (off < l->start || off >= l->end)
			continue;
		char *hash = strchr(l->href, '#');
		int c = chapter_of(l->href, hash ? (size_t) (hash - l->href) : strlen(l->href));
		if (c < 0)
			break;
		target = chaps[c].start;
		for (int a = 0; hash && a < nanchors; a++)
			if (anchors[a].chap == c && !strcmp(anchors[a].id, hash + 1))
				target = anchors[a].off;
		sb s = { 0 };
		sb_printf(&s, "pos=%ld", target);
		long first = where(bm) / per_screen() * per_screen();
		long s0 = (l->start > first ? l->start : first) - first;
		long s1 = (l->end < first + per_screen() ? l->end : first + per_screen()) - first - 1;
		for (long row = s0 / cols; row <= s1 / cols; row++) {
			int c0 = row == s0 / cols ? s0 % cols : 0, c1 = row == s1 / cols ? s1 % cols : cols - 1;
			sb_printf(&s, "|%d|%d|%d|%d", (int) (c0 * cw), (int) (row * ch), (int) ((c1 + 1) * cw), (int) ((row + 1) * ch));
		}
		r = (*env)->NewStringUTF(env, s.buf);
		free(s.buf);
		break;
	}
	free(bm);
	UNLOCK;
	return r;
}

FN(jint, contains, jstring jbm, jstring js, jstring je) {
	LOCK;
	char *bm = jcopy(env, jbm), *s = jcopy(env, js), *e = jcopy(env, je);
	int r = 0;
	if (bm && s && e) {
		long b = raw_pos(bm), a = raw_pos(s), z = raw_pos(e);
		r = (a <= z ? a : z) <= b && b <= (a <= z ? z : a);
	}
	free(bm); free(s); free(e);
	UNLOCK;
	return r;
}

FN(jint, addHighlight, jint slot, jstring js, jstring je) {
	LOCK;
	char *s = jcopy(env, js), *e = jcopy(env, je);
	int id = -1;
	if (slot >= 0 && slot < 4 && s && e) {
		long a = raw_pos(s), z = raw_pos(e);
		id = next_id[slot]++;
		PUSH(marks[slot], nmarks[slot], ((mark) { id, a <= z ? a : z, a <= z ? z : a }));
	}
	free(s); free(e);
	UNLOCK;
	return id;
}

FN(void, removeHighlight, jint slot, jint id) {
	LOCK;
	for (int i = 0; slot >= 0 && slot < 4 && i < nmarks[slot]; i++)
		if (marks[slot][i].id == id) {
			marks[slot][i] = marks[slot][--nmarks[slot]];
			break;
		}
	UNLOCK;
}

FN(jint, removeAllHighlights, jint slot) {
	LOCK;
	if (slot >= 0 && slot < 4)
		nmarks[slot] = 0;
	UNLOCK;
	return 0;
}

/* The PDF page size in points (EPUB: the last render's size). */
static int natural(JNIEnv *env, jstring jbm, int width) {
	LOCK;
	char *bm = jcopy(env, jbm);
	int r = book && is_pdf ? (width ? pages[where(bm)].w : pages[where(bm)].h) : (width ? pix_w : pix_h);
	free(bm);
	UNLOCK;
	return r;
}

FN(jint, getNaturalSizeWidth, jstring bm) { return natural(env, bm, 1); }
FN(jint, getNaturalSizeHeight, jstring bm) { return natural(env, bm, 0); }

/* Stands for the vendor's activation server: always refuses, writes nothing. */
FN(jint, runActivation, jstring type, jstring login, jstring password) {
	LOCK;
	fail("E_STREAM_ERROR activation service not available");
	UNLOCK;
	return status;
}

/* Stands for the vendor's licence (fulfilment) server: always refuses, writes nothing. */
FN(void, fulfill, jstring token) {
	LOCK;
	fail("E_ADEPT_FULFILL_ERROR fulfilment service not available");
	UNLOCK;
}

/* Empties the vendor's page cache; this library keeps none. */
FN(jint, clear) { return 0; }
