/*
 * Plain stand-in for the native MLS library "typex_mls" (the maker's own Rust library behind the uniffi
 * bindings in src/main/java/uniffi/typex_mls), which can't be had. The build compiles it with gcc into
 * app/target/native/libtypex_mls.so, where JNA finds it through -Djna.library.path.
 *
 * It exports the functions the bindings call, with the contract version and API checksums they check,
 * the rustbuffer helpers, and the uniffi serialisation (big-endian, 4-byte length prefixes) that the
 * FfiConverters read. It keeps real state: an MlsClient holds groups (id, epoch, members with their key
 * packages, a group secret); commits move every member to the next epoch; application messages are
 * encrypted and authenticated under the epoch's secret, so they round-trip between members and fail for
 * a non-member or at a wrong epoch; the whole client state exports and imports.
 * It is NOT MLS cryptography: SHA-256 over labelled inputs stands in for the key schedule, the cipher and
 * the signatures; a welcome carries the group secret in the clear, and AMF tags are hashes over public
 * keys (they catch a changed message, not a determined forger).
 */
#include <stdarg.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/random.h>

typedef struct { uint64_t capacity, len; uint8_t *data; } RustBuffer;
typedef struct { int32_t len; const uint8_t *data; } ForeignBytes;
typedef struct { int8_t code; RustBuffer error_buf; } RustCallStatus;

/* ---- SHA-256 ---- */
typedef struct { uint32_t h[8]; uint8_t b[64]; uint64_t n; } Sha;
static const uint32_t K[64] = {
    0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
    0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
    0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
    0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
    0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
    0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
    0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
    0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2};
#define ROR(x, n) ((x) >> (n) | (x) << (32 - (n)))

static void sha_block(Sha *s, const uint8_t *p) {
    uint32_t w[64], a[8];
    for (int i = 0; i < 16; i++) w[i] = (uint32_t)p[4 * i] << 24 | p[4 * i + 1] << 16 | p[4 * i + 2] << 8 | p[4 * i + 3];
    for (int i = 16; i < 64; i++)
        w[i] = w[i - 16] + w[i - 7] + (ROR(w[i - 15], 7) ^ ROR(w[i - 15], 18) ^ (w[i - 15] >> 3))
             + (ROR(w[i - 2], 17) ^ ROR(w[i - 2], 19) ^ (w[i - 2] >> 10));
    memcpy(a, s->h, 32);
    for (int i = 0; i < 64; i++) {
        uint32_t t1 = a[7] + (ROR(a[4], 6) ^ ROR(a[4], 11) ^ ROR(a[4], 25)) + ((a[4] & a[5]) ^ (~a[4] & a[6])) + K[i] + w[i];
        uint32_t t2 = (ROR(a[0], 2) ^ ROR(a[0], 13) ^ ROR(a[0], 22)) + ((a[0] & a[1]) ^ (a[0] & a[2]) ^ (a[1] & a[2]));
        memmove(a + 1, a, 28);
        a[4] += t1;
        a[0] = t1 + t2;
    }
    for (int i = 0; i < 8; i++) s->h[i] += a[i];
}
static void sha_add(Sha *s, const void *d, size_t n) {
    const uint8_t *p = d;
    while (n--) {
        s->b[s->n++ % 64] = *p++;
        if (s->n % 64 == 0) sha_block(s, s->b);
    }
}
static void sha_end(Sha *s, uint8_t out[32]) {
    uint64_t bits = s->n * 8;
    uint8_t z = 0x80;
    sha_add(s, &z, 1);
    z = 0;
    while (s->n % 64 != 56) sha_add(s, &z, 1);
    for (int i = 7; i >= 0; i--) { z = (uint8_t)(bits >> (8 * i)); sha_add(s, &z, 1); }
    for (int i = 0; i < 32; i++) out[i] = (uint8_t)(s->h[i / 4] >> (24 - 8 * (i % 4)));
}
/* out = SHA-256(label, then each (pointer, length) part with its length in front) */
#define P(p, n) (const void *)(p), (size_t)(n)
static void hash(uint8_t out[32], const char *label, int parts, ...) {
    static const uint32_t iv[8] = {0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19};
    Sha s = {.n = 0};
    memcpy(s.h, iv, 32);
    sha_add(&s, label, strlen(label) + 1);
    va_list ap;
    va_start(ap, parts);
    for (int i = 0; i < parts; i++) {
        const void *p = va_arg(ap, const void *);
        size_t n = va_arg(ap, size_t);
        uint8_t l[4] = {n >> 24, n >> 16, n >> 8, n};
        sha_add(&s, l, 4);
        sha_add(&s, p, n);
    }
    va_end(ap);
    sha_end(&s, out);
}
static void rnd(uint8_t *p, size_t n) {
    while (n) { ssize_t k = getrandom(p, n, 0); if (k > 0) { p += k; n -= (size_t)k; } }
}

/* ---- uniffi serialisation: writer and reader ---- */
typedef struct { uint8_t *p; size_t n, cap; } W;
typedef struct { uint8_t *p; uint32_t n; } Bytes;
typedef struct { const uint8_t *p; size_t n, o; int bad; } R;

static void w_raw(W *w, const void *d, size_t n) {
    if (w->n + n > w->cap) { w->cap = (w->n + n) * 2 + 16; w->p = realloc(w->p, w->cap); }
    if (n) memcpy(w->p + w->n, d, n);
    w->n += n;
}
static void w_u32(W *w, uint32_t v) { uint8_t b[4] = {v >> 24, v >> 16, v >> 8, v}; w_raw(w, b, 4); }
static void w_u64(W *w, uint64_t v) { w_u32(w, (uint32_t)(v >> 32)); w_u32(w, (uint32_t)v); }
static void w_bytes(W *w, Bytes b) { w_u32(w, b.n); w_raw(w, b.p, b.n); }
static RustBuffer w_done(W *w) { RustBuffer b = {w->cap, w->n, w->p ? w->p : calloc(1, 1)}; return b; }
/* a top-level ByteArray result: its own length prefix, then the bytes */
static RustBuffer ret_bytes(Bytes b) { W w = {0}; w_bytes(&w, b); return w_done(&w); }
static RustBuffer ret_w(W *in) { RustBuffer r = ret_bytes((Bytes){in->p, (uint32_t)in->n}); free(in->p); return r; }

static const uint8_t *r_raw(R *r, size_t n) {
    if (r->bad || r->n - r->o < n) { r->bad = 1; return NULL; }
    r->o += n;
    return r->p + r->o - n;
}
static uint32_t r_u32(R *r) { const uint8_t *b = r_raw(r, 4); return b ? (uint32_t)b[0] << 24 | b[1] << 16 | b[2] << 8 | b[3] : 0; }
static uint64_t r_u64(R *r) { uint64_t h = r_u32(r); return h << 32 | r_u32(r); }
static Bytes r_view(R *r) { uint32_t n = r_u32(r); const uint8_t *p = r_raw(r, n); return (Bytes){(uint8_t *)p, p ? n : 0}; }
static R reader(RustBuffer b) { return (R){b.data, b.len, 0, 0}; }
/* a ByteArray argument (length-prefixed) as a view into its buffer */
static Bytes arg(RustBuffer b) { R r = reader(b); return r_view(&r); }
static Bytes dup(Bytes b) { Bytes d = {malloc(b.n + 1), b.n}; if (b.n) memcpy(d.p, b.p, b.n); return d; }
static int same(Bytes a, Bytes b) { return a.n == b.n && (a.n == 0 || memcmp(a.p, b.p, a.n) == 0); }

/* error of the declared type (MlsException.Failed / AmfException.Crypto: variant 1 with a string) */
static void fail(RustCallStatus *st, const char *msg) {
    W w = {0};
    w_u32(&w, 1);
    w_bytes(&w, (Bytes){(uint8_t *)msg, (uint32_t)strlen(msg)});
    st->code = 1;
    st->error_buf = w_done(&w);
}

/* ---- clients and groups ---- */
typedef struct { uint32_t leaf; Bytes id, kp; } Member;
typedef struct { Bytes gid; uint64_t epoch; uint8_t secret[32]; uint32_t self, nm; Member *m; } Group;
typedef struct { int refs; Bytes id; uint8_t sig[32]; uint32_t nkp, ng; Bytes *kp; Group **g; } Client;

static void group_free(Group *g) {
    for (uint32_t i = 0; i < g->nm; i++) { free(g->m[i].id.p); free(g->m[i].kp.p); }
    free(g->m); free(g->gid.p); free(g);
}
static Group *find(Client *c, Bytes gid, uint32_t *at) {
    for (uint32_t i = 0; i < c->ng; i++)
        if (same(c->g[i]->gid, gid)) { if (at) *at = i; return c->g[i]; }
    return NULL;
}
static void drop_group(Client *c, uint32_t i) { group_free(c->g[i]); c->g[i] = c->g[--c->ng]; }
static void add_group(Client *c, Group *g) {
    uint32_t i;
    if (find(c, g->gid, &i)) drop_group(c, i);
    c->g = realloc(c->g, (c->ng + 1) * sizeof *c->g);
    c->g[c->ng++] = g;
}
static void add_member(Group *g, uint32_t leaf, Bytes id, Bytes kp) {
    g->m = realloc(g->m, (g->nm + 1) * sizeof *g->m);
    g->m[g->nm++] = (Member){leaf, dup(id), dup(kp)};
}
static int member_at(Group *g, uint32_t leaf) {
    for (uint32_t i = 0; i < g->nm; i++) if (g->m[i].leaf == leaf) return (int)i;
    return -1;
}
static void write_group(W *w, Group *g, int with_self) {
    w_bytes(w, g->gid); w_u64(w, g->epoch); w_raw(w, g->secret, 32);
    if (with_self) w_u32(w, g->self);
    w_u32(w, g->nm);
    for (uint32_t i = 0; i < g->nm; i++) { w_u32(w, g->m[i].leaf); w_bytes(w, g->m[i].id); w_bytes(w, g->m[i].kp); }
}
static Group *read_group(R *r, int with_self) {
    Group *g = calloc(1, sizeof *g);
    g->gid = dup(r_view(r));
    g->epoch = r_u64(r);
    const uint8_t *s = r_raw(r, 32);
    if (s) memcpy(g->secret, s, 32);
    if (with_self) g->self = r_u32(r);
    for (uint32_t i = 0, n = r_u32(r); i < n && !r->bad; i++) {
        uint32_t leaf = r_u32(r);
        Bytes id = r_view(r), kp = r_view(r);
        if (!r->bad) add_member(g, leaf, id, kp);
    }
    if (r->bad) { group_free(g); return NULL; }
    return g;
}
/* key package: identity, 32 fresh init bytes, the signature public key */
static Bytes key_package(Client *c) {
    W w = {0};
    uint8_t init[32], pub[32];
    rnd(init, 32);
    hash(pub, "sig-pub", 1, P(c->sig, 32));
    w_bytes(&w, c->id); w_raw(&w, init, 32); w_raw(&w, pub, 32);
    return (Bytes){w.p, (uint32_t)w.n};
}
static void u64be(uint8_t b[8], uint64_t v) { for (int i = 0; i < 8; i++) b[i] = (uint8_t)(v >> (56 - 8 * i)); }

/* the commit's effect on a group (shared by the committer and the receivers); 1 if self was removed */
enum { KIND_ADD = 1, KIND_REMOVE = 2, KIND_UPDATE = 3 };
static int apply(Group *g, uint32_t kind, R *r, Bytes whole) {
    int gone = 0;
    if (kind == KIND_ADD) {
        for (uint32_t i = 0, n = r_u32(r); i < n && !r->bad; i++) {
            uint32_t leaf = r_u32(r);
            Bytes id = r_view(r), kp = r_view(r);
            if (!r->bad) add_member(g, leaf, id, kp);
        }
    } else if (kind == KIND_REMOVE) {
        for (uint32_t i = 0, n = r_u32(r); i < n && !r->bad; i++) {
            int at = member_at(g, r_u32(r));
            if (at < 0) continue;
            gone |= g->m[at].leaf == g->self;
            free(g->m[at].id.p); free(g->m[at].kp.p);
            g->m[at] = g->m[--g->nm];
        }
    }
    uint8_t e[8];
    u64be(e, g->epoch);
    hash(g->secret, "epoch", 3, P(g->secret, 32), P(e, 8), P(whole.p, whole.n));
    g->epoch++;
    return gone;
}
/* commit wire: 2 | gid | epoch | sender | kind | payload | tag(32) */
static Bytes commit(Group *g, uint32_t kind, W *payload) {
    W w = {0};
    uint8_t t = 2, tag[32];
    w_raw(&w, &t, 1); w_bytes(&w, g->gid); w_u64(&w, g->epoch); w_u32(&w, g->self); w_u32(&w, kind);
    w_raw(&w, payload->p, payload->n);
    hash(tag, "mac", 2, P(g->secret, 32), P(w.p, w.n));
    w_raw(&w, tag, 32);
    R r = {payload->p, payload->n, 0, 0};
    apply(g, kind, &r, (Bytes){w.p, (uint32_t)w.n});
    free(payload->p);
    return (Bytes){w.p, (uint32_t)w.n};
}
static void keystream(uint8_t *d, uint32_t n, const uint8_t key[32], const uint8_t nonce[16]) {
    uint8_t blk[32];
    for (uint32_t i = 0; i < n; i++) {
        if (i % 32 == 0) { uint32_t j = i / 32; hash(blk, "ks", 3, P(key, 32), P(nonce, 16), P(&j, 4)); }
        d[i] ^= blk[i % 32];
    }
}

/* ---- the exported FFI ---- */
uint32_t ffi_typex_mls_uniffi_contract_version(void) { return 26; }
int16_t uniffi_typex_mls_checksum_func_amf_commit(void) { return -9719; }
int16_t uniffi_typex_mls_checksum_func_amf_forge(void) { return -4564; }
int16_t uniffi_typex_mls_checksum_func_amf_frank(void) { return -25484; }
int16_t uniffi_typex_mls_checksum_func_amf_judge(void) { return 19690; }
int16_t uniffi_typex_mls_checksum_func_amf_keygen(void) { return -12502; }
int16_t uniffi_typex_mls_checksum_func_amf_keypair_from_seed(void) { return -14632; }
int16_t uniffi_typex_mls_checksum_func_amf_public_of(void) { return 8925; }
int16_t uniffi_typex_mls_checksum_func_amf_verify(void) { return -15793; }
int16_t uniffi_typex_mls_checksum_func_quant_address(void) { return -16442; }
int16_t uniffi_typex_mls_checksum_method_mlsclient_add_members(void) { return -32187; }
int16_t uniffi_typex_mls_checksum_method_mlsclient_create_group(void) { return -18386; }
int16_t uniffi_typex_mls_checksum_method_mlsclient_encrypt(void) { return 3219; }
int16_t uniffi_typex_mls_checksum_method_mlsclient_epoch(void) { return -7191; }
int16_t uniffi_typex_mls_checksum_method_mlsclient_export_secret(void) { return -23674; }
int16_t uniffi_typex_mls_checksum_method_mlsclient_export_state(void) { return 23613; }
int16_t uniffi_typex_mls_checksum_method_mlsclient_generate_key_package(void) { return 12452; }
int16_t uniffi_typex_mls_checksum_method_mlsclient_members(void) { return 18936; }
int16_t uniffi_typex_mls_checksum_method_mlsclient_process_incoming(void) { return -19947; }
int16_t uniffi_typex_mls_checksum_method_mlsclient_process_welcome(void) { return 29971; }
int16_t uniffi_typex_mls_checksum_method_mlsclient_remove_members(void) { return 5285; }
int16_t uniffi_typex_mls_checksum_method_mlsclient_signature_public_key(void) { return 3499; }
int16_t uniffi_typex_mls_checksum_method_mlsclient_update_keys(void) { return 31031; }
int16_t uniffi_typex_mls_checksum_constructor_mlsclient_from_state(void) { return -27866; }
int16_t uniffi_typex_mls_checksum_constructor_mlsclient_new(void) { return -20814; }

RustBuffer ffi_typex_mls_rustbuffer_alloc(uint64_t size, RustCallStatus *st) {
    (void)st;
    return (RustBuffer){size, size, calloc(size ? size : 1, 1)};
}
RustBuffer ffi_typex_mls_rustbuffer_from_bytes(ForeignBytes b, RustCallStatus *st) {
    RustBuffer r = ffi_typex_mls_rustbuffer_alloc((uint64_t)b.len, st);
    if (b.len > 0) memcpy(r.data, b.data, (size_t)b.len);
    return r;
}
void ffi_typex_mls_rustbuffer_free(RustBuffer b, RustCallStatus *st) { (void)st; free(b.data); }
RustBuffer ffi_typex_mls_rustbuffer_reserve(RustBuffer b, uint64_t additional, RustCallStatus *st) {
    (void)st;
    if (b.capacity < b.len + additional) { b.capacity = b.len + additional; b.data = realloc(b.data, b.capacity ? b.capacity : 1); }
    return b;
}

/* MlsClient objects: a pointer with a reference count (clone adds one, free drops one) */
void *uniffi_typex_mls_fn_constructor_mlsclient_new(RustBuffer config, RustCallStatus *st) {
    (void)st;
    Client *c = calloc(1, sizeof *c);
    c->refs = 1;
    c->id = dup(arg(config));
    rnd(c->sig, 32);
    free(config.data);
    return c;
}
void *uniffi_typex_mls_fn_clone_mlsclient(void *p, RustCallStatus *st) {
    (void)st;
    __atomic_add_fetch(&((Client *)p)->refs, 1, __ATOMIC_SEQ_CST);
    return p;
}
void uniffi_typex_mls_fn_free_mlsclient(void *p, RustCallStatus *st) {
    (void)st;
    Client *c = p;
    if (__atomic_sub_fetch(&c->refs, 1, __ATOMIC_SEQ_CST) > 0) return;
    while (c->ng) drop_group(c, 0);
    for (uint32_t i = 0; i < c->nkp; i++) free(c->kp[i].p);
    free(c->kp); free(c->g); free(c->id.p); free(c);
}
/* state: identity | signature secret | pending key packages | groups (with own leaf) */
RustBuffer uniffi_typex_mls_fn_method_mlsclient_export_state(void *p, RustCallStatus *st) {
    (void)st;
    Client *c = p;
    W w = {0};
    w_bytes(&w, c->id); w_raw(&w, c->sig, 32);
    w_u32(&w, c->nkp);
    for (uint32_t i = 0; i < c->nkp; i++) w_bytes(&w, c->kp[i]);
    w_u32(&w, c->ng);
    for (uint32_t i = 0; i < c->ng; i++) write_group(&w, c->g[i], 1);
    return ret_w(&w);
}
void *uniffi_typex_mls_fn_constructor_mlsclient_from_state(RustBuffer state, RustCallStatus *st) {
    Bytes s = arg(state);
    R r = {s.p, s.n, 0, 0};
    Client *c = calloc(1, sizeof *c);
    c->refs = 1;
    c->id = dup(r_view(&r));
    const uint8_t *sig = r_raw(&r, 32);
    if (sig) memcpy(c->sig, sig, 32);
    for (uint32_t i = 0, n = r_u32(&r); i < n && !r.bad; i++) {
        Bytes kp = r_view(&r);
        c->kp = realloc(c->kp, (c->nkp + 1) * sizeof *c->kp);
        c->kp[c->nkp++] = dup(kp);
    }
    for (uint32_t i = 0, n = r_u32(&r); i < n && !r.bad; i++) {
        Group *g = read_group(&r, 1);
        if (g) add_group(c, g);
    }
    free(state.data);
    if (r.bad || r.o != r.n) { uniffi_typex_mls_fn_free_mlsclient(c, st); fail(st, "invalid MLS client state"); return NULL; }
    return c;
}
RustBuffer uniffi_typex_mls_fn_method_mlsclient_signature_public_key(void *p, RustCallStatus *st) {
    (void)st;
    uint8_t pub[32];
    hash(pub, "sig-pub", 1, P(((Client *)p)->sig, 32));
    return ret_bytes((Bytes){pub, 32});
}
RustBuffer uniffi_typex_mls_fn_method_mlsclient_generate_key_package(void *p, RustCallStatus *st) {
    (void)st;
    Client *c = p;
    Bytes kp = key_package(c);
    c->kp = realloc(c->kp, (c->nkp + 1) * sizeof *c->kp);
    c->kp[c->nkp++] = kp;
    return ret_bytes(kp);
}
void uniffi_typex_mls_fn_method_mlsclient_create_group(void *p, RustBuffer gidb, RustCallStatus *st) {
    Client *c = p;
    Bytes gid = arg(gidb);
    if (find(c, gid, NULL)) fail(st, "group already exists");
    else {
        Group *g = calloc(1, sizeof *g);
        g->gid = dup(gid);
        rnd(g->secret, 32);
        Bytes kp = key_package(c);
        add_member(g, 0, c->id, kp);
        free(kp.p);
        add_group(c, g);
    }
    free(gidb.data);
}
/* commit bundle: the commit for the members, and a welcome (3 | group) for the new ones */
RustBuffer uniffi_typex_mls_fn_method_mlsclient_add_members(void *p, RustBuffer gidb, RustBuffer kps, RustCallStatus *st) {
    Group *g = find(p, arg(gidb), NULL);
    RustBuffer out = {0};
    R r = reader(kps);
    uint32_t n = r_u32(&r), next = 0;
    W pl = {0};
    if (!g) { fail(st, "no such group"); goto done; }
    for (uint32_t i = 0; i < g->nm; i++) if (g->m[i].leaf >= next) next = g->m[i].leaf + 1;
    w_u32(&pl, n);
    for (uint32_t i = 0; i < n; i++) {
        Bytes kp = r_view(&r);
        R k = {kp.p, kp.n, 0, 0};
        Bytes id = r_view(&k);
        r_raw(&k, 64);
        if (r.bad || k.bad || k.o != k.n) { fail(st, "invalid key package"); free(pl.p); goto done; }
        w_u32(&pl, next++); w_bytes(&pl, id); w_bytes(&pl, kp);
    }
    Bytes cm = commit(g, KIND_ADD, &pl);
    W wel = {0}, w = {0};
    uint8_t t = 3;
    w_raw(&wel, &t, 1);
    write_group(&wel, g, 0);
    w_bytes(&w, cm); w_bytes(&w, (Bytes){wel.p, (uint32_t)wel.n});
    free(cm.p); free(wel.p);
    out = w_done(&w);
done:
    free(gidb.data); free(kps.data);
    return out;
}
RustBuffer uniffi_typex_mls_fn_method_mlsclient_process_welcome(void *p, RustBuffer wb, RustCallStatus *st) {
    Client *c = p;
    Bytes w = arg(wb);
    R r = {w.p, w.n, 0, 0};
    const uint8_t *t = r_raw(&r, 1);
    Group *g = t && *t == 3 ? read_group(&r, 0) : NULL;
    RustBuffer out = {0};
    int mine = -1;
    for (uint32_t i = 0; g && i < g->nm && mine < 0; i++)
        for (uint32_t k = 0; k < c->nkp && mine < 0; k++)
            if (same(g->m[i].kp, c->kp[k])) { mine = (int)k; g->self = g->m[i].leaf; }
    if (!g) fail(st, "invalid welcome");
    else if (mine < 0) { fail(st, "welcome is not for one of this client's key packages"); group_free(g); }
    else {
        free(c->kp[mine].p);
        c->kp[mine] = c->kp[--c->nkp];
        add_group(c, g);
        out = ret_bytes(g->gid);
    }
    free(wb.data);
    return out;
}
RustBuffer uniffi_typex_mls_fn_method_mlsclient_remove_members(void *p, RustBuffer gidb, RustBuffer idx, RustCallStatus *st) {
    Group *g = find(p, arg(gidb), NULL);
    RustBuffer out = {0};
    R r = reader(idx);
    uint32_t n = r_u32(&r);
    W pl = {0};
    w_u32(&pl, n);
    for (uint32_t i = 0; i < n && g; i++) {
        uint32_t leaf = r_u32(&r);
        if (member_at(g, leaf) < 0) { fail(st, "no member at that leaf index"); goto done; }
        w_u32(&pl, leaf);
    }
    if (!g) { fail(st, "no such group"); goto done; }
    Bytes cm = commit(g, KIND_REMOVE, &pl);
    pl.p = NULL;
    out = ret_bytes(cm);
    free(cm.p);
    if (member_at(g, g->self) < 0) { uint32_t at; find(p, g->gid, &at); drop_group(p, at); }
done:
    free(pl.p); free(gidb.data); free(idx.data);
    return out;
}
RustBuffer uniffi_typex_mls_fn_method_mlsclient_update_keys(void *p, RustBuffer gidb, RustCallStatus *st) {
    Group *g = find(p, arg(gidb), NULL);
    RustBuffer out = {0};
    if (!g) fail(st, "no such group");
    else {
        W pl = {0};
        uint8_t fresh[32];
        rnd(fresh, 32);
        w_raw(&pl, fresh, 32);
        Bytes cm = commit(g, KIND_UPDATE, &pl);
        out = ret_bytes(cm);
        free(cm.p);
    }
    free(gidb.data);
    return out;
}
/* application wire: 1 | gid | epoch | sender | nonce(16) | ciphertext | tag(32) */
RustBuffer uniffi_typex_mls_fn_method_mlsclient_encrypt(void *p, RustBuffer gidb, RustBuffer msg, RustCallStatus *st) {
    Group *g = find(p, arg(gidb), NULL);
    RustBuffer out = {0};
    if (!g) fail(st, "no such group");
    else {
        Bytes pt = arg(msg);
        uint8_t t = 1, nonce[16], key[32], e[8], tag[32];
        rnd(nonce, 16);
        u64be(e, g->epoch);
        hash(key, "app", 2, P(g->secret, 32), P(e, 8));
        W w = {0};
        w_raw(&w, &t, 1); w_bytes(&w, g->gid); w_u64(&w, g->epoch); w_u32(&w, g->self); w_raw(&w, nonce, 16);
        w_bytes(&w, pt);
        keystream(w.p + w.n - pt.n, pt.n, key, nonce);
        hash(tag, "mac", 2, P(g->secret, 32), P(w.p, w.n));
        w_raw(&w, tag, 32);
        out = ret_w(&w);
    }
    free(gidb.data); free(msg.data);
    return out;
}
/* Incoming: 1 Application(plaintext), 2 CommitApplied, 5 Ignored (own message) */
RustBuffer uniffi_typex_mls_fn_method_mlsclient_process_incoming(void *p, RustBuffer gidb, RustBuffer msg, RustCallStatus *st) {
    Client *c = p;
    uint32_t at = 0;
    Group *g = find(c, arg(gidb), &at);
    Bytes m = arg(msg);
    R r = {m.p, m.n > 32 ? m.n - 32 : 0, 0, 0};
    const uint8_t *t = r_raw(&r, 1);
    Bytes gid = r_view(&r);
    uint64_t epoch = r_u64(&r);
    uint32_t sender = r_u32(&r);
    uint8_t tag[32];
    W w = {0};
    if (r.bad || !t || (*t != 1 && *t != 2)) { fail(st, "malformed MLS message"); goto done; }
    if (!g || !same(gid, g->gid)) { fail(st, "not a member of this group"); goto done; }
    if (sender == g->self) { w_u32(&w, 5); goto done; }
    if (epoch != g->epoch) { fail(st, "message is for another epoch"); goto done; }
    hash(tag, "mac", 2, P(g->secret, 32), P(m.p, r.n));
    if (memcmp(tag, m.p + r.n, 32) != 0) { fail(st, "message authentication failed"); goto done; }
    if (*t == 1) {
        const uint8_t *nonce = r_raw(&r, 16);
        Bytes ct = r_view(&r);
        uint8_t key[32], e[8];
        if (r.bad || r.o != r.n) { fail(st, "malformed MLS message"); goto done; }
        u64be(e, g->epoch);
        hash(key, "app", 2, P(g->secret, 32), P(e, 8));
        w_u32(&w, 1);
        w_bytes(&w, ct);
        keystream(w.p + w.n - ct.n, ct.n, key, nonce);
    } else {
        uint32_t kind = r_u32(&r);
        if (apply(g, kind, &r, m) || member_at(g, g->self) < 0) drop_group(c, at);
        w_u32(&w, 2);
    }
done:
    free(gidb.data); free(msg.data);
    return st->code ? (free(w.p), (RustBuffer){0}) : w_done(&w);
}
/* MemberInfo list: count, then (leaf index, identity) */
RustBuffer uniffi_typex_mls_fn_method_mlsclient_members(void *p, RustBuffer gidb, RustCallStatus *st) {
    Group *g = find(p, arg(gidb), NULL);
    W w = {0};
    free(gidb.data);
    if (!g) { fail(st, "no such group"); return (RustBuffer){0}; }
    w_u32(&w, g->nm);
    for (uint32_t i = 0; i < g->nm; i++) { w_u32(&w, g->m[i].leaf); w_bytes(&w, g->m[i].id); }
    return w_done(&w);
}
uint64_t uniffi_typex_mls_fn_method_mlsclient_epoch(void *p, RustBuffer gidb, RustCallStatus *st) {
    Group *g = find(p, arg(gidb), NULL);
    free(gidb.data);
    if (!g) { fail(st, "no such group"); return 0; }
    return g->epoch;
}
RustBuffer uniffi_typex_mls_fn_method_mlsclient_export_secret(void *p, RustBuffer gidb, RustBuffer label, int32_t len, RustCallStatus *st) {
    Group *g = find(p, arg(gidb), NULL);
    RustBuffer out = {0};
    if (!g) fail(st, "no such group");
    else if (len < 0 || len > 1 << 20) fail(st, "secret length out of range");
    else {
        Bytes s = {malloc((size_t)len + 1), (uint32_t)len};
        uint8_t blk[32], e[8];
        u64be(e, g->epoch);
        for (uint32_t i = 0; i < s.n; i += 32) {
            hash(blk, "export", 4, P(g->secret, 32), P(e, 8), P(label.data, label.len), P(&i, 4));
            memcpy(s.p + i, blk, s.n - i < 32 ? s.n - i : 32);
        }
        out = ret_bytes(s);
        free(s.p);
    }
    free(gidb.data); free(label.data);
    return out;
}

/* ---- AMF: key pairs, commitments and franking tags ---- */
static void amf_pub(uint8_t out[32], Bytes secret) { hash(out, "amf-pub", 1, P(secret.p, secret.n)); }
static RustBuffer keypair(const uint8_t secret[32]) {
    uint8_t pub[32];
    W w = {0};
    amf_pub(pub, (Bytes){(uint8_t *)secret, 32});
    w_bytes(&w, (Bytes){(uint8_t *)secret, 32}); w_bytes(&w, (Bytes){pub, 32});
    return w_done(&w);
}
/* tag: a flag (1 franked by the sender, 0 forged by the receiver) and a hash over keys and message */
static RustBuffer amf_tag(uint8_t flag, Bytes pks, Bytes pkr, Bytes pkj, Bytes msg) {
    uint8_t t[33] = {flag};
    hash(t + 1, "amf-tag", 4, P(pks.p, pks.n), P(pkr.p, pkr.n), P(pkj.p, pkj.n), P(msg.p, msg.n));
    return ret_bytes((Bytes){t, 33});
}
static int8_t amf_check(Bytes pks, Bytes pkr, Bytes pkj, Bytes msg, Bytes sig, int need_frank) {
    uint8_t t[32];
    hash(t, "amf-tag", 4, P(pks.p, pks.n), P(pkr.p, pkr.n), P(pkj.p, pkj.n), P(msg.p, msg.n));
    return sig.n == 33 && sig.p[0] <= 1 && (!need_frank || sig.p[0] == 1) && memcmp(sig.p + 1, t, 32) == 0;
}
#define FREE4(a, b, c, d) (free(a.data), free(b.data), free(c.data), free(d.data))

RustBuffer uniffi_typex_mls_fn_func_amf_keygen(RustCallStatus *st) {
    (void)st;
    uint8_t s[32];
    rnd(s, 32);
    return keypair(s);
}
RustBuffer uniffi_typex_mls_fn_func_amf_keypair_from_seed(RustBuffer seed, RustCallStatus *st) {
    (void)st;
    uint8_t s[32];
    Bytes b = arg(seed);
    hash(s, "amf-seed", 1, P(b.p, b.n));
    free(seed.data);
    return keypair(s);
}
RustBuffer uniffi_typex_mls_fn_func_amf_public_of(RustBuffer secret, RustCallStatus *st) {
    Bytes s = arg(secret);
    uint8_t pub[32];
    RustBuffer out = {0};
    if (s.n != 32) fail(st, "AMF secret key must be 32 bytes");
    else { amf_pub(pub, s); out = ret_bytes((Bytes){pub, 32}); }
    free(secret.data);
    return out;
}
RustBuffer uniffi_typex_mls_fn_func_amf_commit(RustBuffer key, RustBuffer msg, RustCallStatus *st) {
    uint8_t c[32];
    Bytes k = arg(key), m = arg(msg);
    RustBuffer out = {0};
    if (k.n == 0) fail(st, "empty franking key");
    else { hash(c, "amf-commit", 2, P(k.p, k.n), P(m.p, m.n)); out = ret_bytes((Bytes){c, 32}); }
    free(key.data); free(msg.data);
    return out;
}
RustBuffer uniffi_typex_mls_fn_func_amf_frank(RustBuffer sks, RustBuffer pkr, RustBuffer pkj, RustBuffer msg, RustCallStatus *st) {
    Bytes s = arg(sks);
    uint8_t pub[32];
    RustBuffer out = {0};
    if (s.n != 32) fail(st, "AMF secret key must be 32 bytes");
    else { amf_pub(pub, s); out = amf_tag(1, (Bytes){pub, 32}, arg(pkr), arg(pkj), arg(msg)); }
    FREE4(sks, pkr, pkj, msg);
    return out;
}
RustBuffer uniffi_typex_mls_fn_func_amf_forge(RustBuffer pks, RustBuffer skr, RustBuffer pkj, RustBuffer msg, RustCallStatus *st) {
    Bytes s = arg(skr);
    uint8_t pub[32];
    RustBuffer out = {0};
    if (s.n != 32) fail(st, "AMF secret key must be 32 bytes");
    else { amf_pub(pub, s); out = amf_tag(0, arg(pks), (Bytes){pub, 32}, arg(pkj), arg(msg)); }
    FREE4(pks, skr, pkj, msg);
    return out;
}
int8_t uniffi_typex_mls_fn_func_amf_verify(RustBuffer pks, RustBuffer pkr, RustBuffer pkj, RustBuffer msg, RustBuffer sig, RustCallStatus *st) {
    (void)st;
    int8_t ok = amf_check(arg(pks), arg(pkr), arg(pkj), arg(msg), arg(sig), 0);
    FREE4(pks, pkr, pkj, msg);
    free(sig.data);
    return ok;
}
/* the judge accepts only a tag the sender franked, not one the receiver forged */
int8_t uniffi_typex_mls_fn_func_amf_judge(RustBuffer pks, RustBuffer pkr, RustBuffer skj, RustBuffer msg, RustBuffer sig, RustCallStatus *st) {
    Bytes s = arg(skj);
    uint8_t pub[32];
    int8_t ok = 0;
    if (s.n != 32) fail(st, "AMF secret key must be 32 bytes");
    else { amf_pub(pub, s); ok = amf_check(arg(pks), arg(pkr), (Bytes){pub, 32}, arg(msg), arg(sig), 1); }
    FREE4(pks, pkr, skj, msg);
    free(sig.data);
    return ok;
}

/* quant address: "quant1" and 40 hex digits of a hash over the two hex-decoded public keys */
static int unhex(Bytes h, Bytes *out) {
    if (h.n == 0 || h.n % 2) return 0;
    out->n = h.n / 2;
    out->p = malloc(out->n);
    for (uint32_t i = 0; i < h.n; i++) {
        char ch = (char)h.p[i];
        int v = ch >= '0' && ch <= '9' ? ch - '0' : ch >= 'a' && ch <= 'f' ? ch - 'a' + 10 : ch >= 'A' && ch <= 'F' ? ch - 'A' + 10 : -1;
        if (v < 0) { free(out->p); out->p = NULL; return 0; }
        out->p[i / 2] = (uint8_t)(i % 2 ? out->p[i / 2] | v : v << 4);
    }
    return 1;
}
RustBuffer uniffi_typex_mls_fn_func_quant_address(RustBuffer a, RustBuffer b, RustCallStatus *st) {
    Bytes ka = {0}, kb = {0};
    RustBuffer out = {0};
    int ok = unhex((Bytes){a.data, (uint32_t)a.len}, &ka) && unhex((Bytes){b.data, (uint32_t)b.len}, &kb);
    if (!ok) fail(st, "public keys must be non-empty hex");
    else {
        uint8_t h[32];
        char addr[47] = "quant1";
        hash(h, "quant", 2, P(ka.p, ka.n), P(kb.p, kb.n));
        for (int i = 0; i < 20; i++) { addr[6 + 2 * i] = "0123456789abcdef"[h[i] >> 4]; addr[7 + 2 * i] = "0123456789abcdef"[h[i] & 15]; }
        W w = {0};
        w_raw(&w, addr, 46);
        out = w_done(&w);
    }
    free(ka.p); free(kb.p); free(a.data); free(b.data);
    return out;
}
