#!/usr/bin/env python3
"""Prepare the Android parts that Maven cannot do by itself.

Input : tools/deps.lock (written by tools/lock.py); $APP_DIR/src/main/{AndroidManifest.xml,res,assets}; the AARs in $M2_REPO
Output (all under $OUT_DIR = android-prep/target/android):
  aar-repo/           a file:// Maven repository holding every AAR's classes.jar as group:artifact:version:jar
                      (the pom declares it, so the flat dependency list resolves to plain jars)
  aars/<g>__<a>/      the unpacked AARs (res/, AndroidManifest.xml, R.txt, jni/ ...)
  gen-app/            the app's R.java as aapt wrote it (-J); compiled by kotlinc + javac
  gen-lib/            one R.java per AAR package, built from that AAR's R.txt with the final ids; javac only
  resources.ap_       binary resources + manifest (+ assets) for Robolectric
  R.txt               the symbol table that aapt wrote
  test-config/com/android/tools/test_config.properties   read by Robolectric from the test classpath
"""
import os, re, shutil, subprocess, sys, tempfile, time, zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.environ.get("APP_DIR", os.path.join(os.path.dirname(HERE), "app"))      # the app module
M2 = os.path.expanduser(os.environ.get("M2_REPO", "~/.m2/repository"))
OUT = os.environ.get("OUT_DIR", os.path.join(os.path.dirname(HERE), "android-prep", "target", "android"))
# aapt (v1, Debian) cannot link against SDK 35's resources.arsc (Android 14+ compact entries) and cannot
# open the android-all jars at all (zip64).  It reads SDK 33's resources.arsc fine once that is copied
# out of android-all 13 into a small plain zip.  Override with ANDROID_FRAMEWORK_RES=<apk>.
FRAMEWORK_SDK = ("org.robolectric", "android-all", "13-robolectric-9030017")
FRAMEWORK = os.environ.get("ANDROID_FRAMEWORK_RES")


def p(*a):
    print(*a, file=sys.stderr, flush=True)


def art(g, a, v, ext):
    return os.path.join(M2, g.replace(".", "/"), a, v, f"{a}-{v}.{ext}")


def mvn_fetch(coords, typ):
    """Download artifacts with one mvn run (Maven Central only)."""
    missing = [c for c in coords if not os.path.exists(art(*c, typ))]
    if not missing:
        return
    deps = "\n".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>{typ}</type>"
        f"<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
        for g, a, v in missing)
    d = tempfile.mkdtemp(prefix="aarfetch")
    with open(os.path.join(d, "pom.xml"), "w") as f:
        f.write(f"""<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>x</groupId><artifactId>aarfetch</artifactId><version>1</version><packaging>pom</packaging>
<dependencies>{deps}</dependencies></project>""")
    p(f"mvn: fetching {len(missing)} .{typ} files")
    r = subprocess.run(["mvn", "-B", "-q", "-f", os.path.join(d, "pom.xml"), f"-Dmaven.repo.local={M2}", "dependency:resolve"],
                       capture_output=True, text=True)
    still = [c for c in missing if not os.path.exists(art(*c, typ))]
    if still:
        p(r.stdout[-3000:])
        sys.exit("not fetched: " + ", ".join(":".join(c) for c in still))


ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*/>')
# attributes that Debian's framework-res.apk (API 29, the -I of aapt) does not define
NEWER_ATTR = re.compile(r'\s*<attr name="android:lStar"\s*/>')
NEWER_DIR = re.compile(r'-v(3\d|[4-9]\d)(-|$)')


def fix_res_for_aapt1(res):
    """Rewrite the few AAPT2-only constructs that AARs ship so that aapt (v1) accepts them."""
    n = 0
    for d in os.listdir(res):
        if NEWER_DIR.search(d):   # resources for API 30+ need a newer framework than the linked one
            shutil.rmtree(os.path.join(res, d))
            continue
        if not d.startswith("values"):
            continue
        for fn in os.listdir(os.path.join(res, d)):
            fp = os.path.join(res, d, fn)
            s = open(fp, encoding="utf-8").read()
            t = NEWER_ATTR.sub("", ID_TAG.sub(r'<item name="\1" type="id"/>', s))
            if t != s:
                open(fp, "w", encoding="utf-8").write(t)
                n += 1
    return n


def manifest_package(path):
    m = re.search(r'<manifest[^>]*?\spackage\s*=\s*"([^"]+)"', open(path, encoding="utf-8").read(), re.S)
    return m.group(1) if m else None


def main():
    t0 = time.time()
    lock = []
    for line in open(os.path.join(HERE, "deps.lock")):
        gav, kind, scope = line.split()
        g, a, v = gav.split(":")
        lock.append((g, a, v, kind, scope))
    aars = [(g, a, v) for g, a, v, kind, _ in lock if kind == "aar"]
    mvn_fetch(aars, "aar")   # no-op under android-prep/pom.xml, which already resolved them

    os.makedirs(OUT, exist_ok=True)
    repo = os.path.join(OUT, "aar-repo")
    res_dirs, packages, asset_dirs, no_rtxt_packages = [], [], [], []
    for g, a, v in aars:
        src = art(g, a, v, "aar")
        dst = os.path.join(OUT, "aars", f"{g}__{a}")
        stamp = os.path.join(dst, ".version")
        if not (os.path.exists(stamp) and open(stamp).read() == v):
            shutil.rmtree(dst, ignore_errors=True)
            os.makedirs(dst)
            with zipfile.ZipFile(src) as z:
                z.extractall(dst)
            if os.path.isdir(os.path.join(dst, "res")):
                fix_res_for_aapt1(os.path.join(dst, "res"))
            open(stamp, "w").write(v)
        # classes.jar (+ libs/*.jar merged in) -> aar-repo/g/a/v/a-v.jar
        jar = os.path.join(repo, g.replace(".", "/"), a, v, f"{a}-{v}.jar")
        if not os.path.exists(jar):
            os.makedirs(os.path.dirname(jar), exist_ok=True)
            parts = [os.path.join(dst, "classes.jar")] if os.path.exists(os.path.join(dst, "classes.jar")) else []
            libs = os.path.join(dst, "libs")
            if os.path.isdir(libs):
                parts += [os.path.join(libs, f) for f in sorted(os.listdir(libs)) if f.endswith(".jar")]
            seen = set()
            with zipfile.ZipFile(jar + ".tmp", "w", zipfile.ZIP_DEFLATED) as out:
                for part in parts:
                    with zipfile.ZipFile(part) as z:
                        for info in z.infolist():
                            if info.filename in seen:
                                continue
                            seen.add(info.filename)
                            out.writestr(info, z.read(info.filename))
                if not parts:
                    out.writestr("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n")
            os.replace(jar + ".tmp", jar)
            shutil.copy(art(g, a, v, "pom"), jar[:-4] + ".pom")
        res = os.path.join(dst, "res")
        if os.path.isdir(res) and any(os.scandir(res)):
            res_dirs.append(res)
            pkg = manifest_package(os.path.join(dst, "AndroidManifest.xml"))
            if pkg and pkg not in packages:
                packages.append(pkg)
                if not os.path.exists(os.path.join(dst, "R.txt")):
                    no_rtxt_packages.append(pkg)
        if os.path.isdir(os.path.join(dst, "assets")):
            asset_dirs.append(os.path.join(dst, "assets"))
    p(f"{len(aars)} AARs unpacked, {len(res_dirs)} with resources, {len(packages)} R packages  ({time.time()-t0:.1f}s)")

    # ------------------------------------------------------------------ aapt
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    app_pkg = manifest_package(manifest)
    framework = FRAMEWORK
    if not framework:
        framework = os.path.join(OUT, "framework-res-33.apk")
        if not os.path.exists(framework):
            mvn_fetch([FRAMEWORK_SDK], "jar")
            with zipfile.ZipFile(art(*FRAMEWORK_SDK, "jar")) as z, \
                    zipfile.ZipFile(framework + ".tmp", "w", zipfile.ZIP_STORED) as out:
                for n in ("AndroidManifest.xml", "resources.arsc"):
                    out.writestr(n, z.read(n))
            os.replace(framework + ".tmp", framework)
    gen = os.path.join(OUT, "gen")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(OUT, "resources.ap_")
    # library R classes are rebuilt below from each AAR's R.txt; aapt --extra-packages is only needed
    # for an AAR that has resources but no R.txt (it makes aapt write a FULL R.java per package: 7 s, 48 MB here)
    extra = [x for x in no_rtxt_packages if x != app_pkg]
    app_assets = os.path.join(ROOT, "src", "main", "assets")
    # aapt takes a single -A; merge app + AAR assets into one folder when there are any
    merged_assets = None
    if os.path.isdir(app_assets) or asset_dirs:
        merged_assets = os.path.join(OUT, "assets")
        shutil.rmtree(merged_assets, ignore_errors=True)
        for d in reversed(asset_dirs):
            shutil.copytree(d, merged_assets, dirs_exist_ok=True)
        if os.path.isdir(app_assets):
            shutil.copytree(app_assets, merged_assets, dirs_exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", manifest,
           "-I", framework,
           "-S", os.path.join(ROOT, "src", "main", "res")]
    for r in res_dirs:
        cmd += ["-S", r]
    cmd += ["-J", gen, "--output-text-symbols", OUT,
            "--min-sdk-version", "26", "--target-sdk-version", "35",
            "-F", apk]
    if extra:
        cmd += ["--extra-packages", ":".join(extra)]
    if merged_assets:
        cmd += ["-A", merged_assets]
    # skip aapt and R generation when nothing that feeds them changed
    import hashlib
    h = hashlib.sha256(" ".join(cmd).encode())
    h.update(open(os.path.join(HERE, "deps.lock"), "rb").read())
    for top in [os.path.join(ROOT, "src", "main", "res"), manifest] + ([merged_assets] if merged_assets else []):
        for dp, _, fns in sorted(os.walk(top)) if os.path.isdir(top) else [(os.path.dirname(top), [], [os.path.basename(top)])]:
            for fn in sorted(fns):
                fp = os.path.join(dp, fn)
                h.update(fp.encode()); h.update(open(fp, "rb").read())
    stamp = os.path.join(OUT, ".inputs.sha256")
    cfgfile = os.path.join(OUT, "test-config", "com", "android", "tools", "test_config.properties")
    if os.path.exists(stamp) and open(stamp).read() == h.hexdigest() and os.path.exists(cfgfile):
        p(f"resources up to date ({time.time()-t0:.1f}s)")
        return
    with open(os.path.join(OUT, "aapt-command.txt"), "w") as f:
        f.write(" \\\n  ".join(cmd) + "\n")
    t1 = time.time()
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        p(r.stdout[-4000:]); p(r.stderr[-8000:])
        sys.exit(f"aapt failed (rc={r.returncode}); command in {OUT}/aapt-command.txt")
    p(f"aapt ok ({time.time()-t1:.1f}s): {apk}")

    # ------------------------------------------------------------------ R classes
    # aapt -J wrote com/example/.../R.java for the app package and a FULL copy for every --extra-packages
    # package.  Keep the app's R (gen-app, seen by kotlinc and javac) and regenerate each library's R
    # with only the symbols in that AAR's R.txt (gen-lib, compiled by javac only): same ids, far less code.
    final = {}
    for line in open(os.path.join(OUT, "R.txt")):
        parts = line.split(None, 3)
        final[(parts[1], parts[2])] = line.rstrip("\n")
    gen_app, gen_lib = os.path.join(OUT, "gen-app"), os.path.join(OUT, "gen-lib")
    for d in (gen_app, gen_lib):
        shutil.rmtree(d, ignore_errors=True)
    app_rel = os.path.join(*app_pkg.split("."), "R.java")
    os.makedirs(os.path.dirname(os.path.join(gen_app, app_rel)))
    shutil.copy(os.path.join(gen, app_rel), os.path.join(gen_app, app_rel))
    done = {app_pkg}
    for g, a, v in aars:
        dst = os.path.join(OUT, "aars", f"{g}__{a}")
        rtxt = os.path.join(dst, "R.txt")
        pkg = manifest_package(os.path.join(dst, "AndroidManifest.xml"))
        if not pkg or pkg in done or not os.path.exists(rtxt):
            continue
        done.add(pkg)
        by_type = {}
        for line in open(rtxt):
            parts = line.split(None, 3)
            if len(parts) < 3 or (parts[1], parts[2]) not in final:
                continue
            f = final[(parts[1], parts[2])].split(None, 3)
            by_type.setdefault(parts[1], []).append((f[0], f[2], f[3]))
        out = [f"package {pkg};", "", "public final class R {"]
        for t in sorted(by_type):
            out.append(f"  public static final class {t} {{")
            for jt, name, val in by_type[t]:
                out.append(f"    public static final {jt} {name} = {val};")
            out.append("  }")
        out.append("}")
        fp = os.path.join(gen_lib, *pkg.split("."), "R.java")
        os.makedirs(os.path.dirname(fp), exist_ok=True)
        open(fp, "w").write("\n".join(out) + "\n")
    # packages with resources but no R.txt in the AAR keep aapt's full R
    for pkg in extra:
        if pkg not in done:
            rel = os.path.join(*pkg.split("."), "R.java")
            os.makedirs(os.path.dirname(os.path.join(gen_lib, rel)), exist_ok=True)
            shutil.copy(os.path.join(gen, rel), os.path.join(gen_lib, rel))
    p(f"R classes: app {app_pkg} -> gen-app, {len(done) - 1 + len([x for x in extra if x not in done])} library packages -> gen-lib")

    # ------------------------------------------------------------------ Robolectric config
    cfg = os.path.join(OUT, "test-config", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={manifest}\n"
                f"android_resource_apk={apk}\n"
                f"android_custom_package={app_pkg}\n")
    open(stamp, "w").write(h.hexdigest())
    p(f"done in {time.time()-t0:.1f}s")


if __name__ == "__main__":
    main()
