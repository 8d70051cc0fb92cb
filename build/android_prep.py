#!/usr/bin/env python3
"""Does for Maven what the Android Gradle plugin would: unpacks each AAR's classes into
target/classes (test-only AARs into target/test-classes), patches the libraries' resources for
Debian's aapt (v1, framework API 29), packages all resources into target/app.ap_, writes R for
the app and every library package, and points Robolectric at the manifest and the package.

Usage (from Maven's generate-sources): python3 build/android_prep.py <local Maven repository>
"""
import glob, os, re, shutil, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
PKG = "com.sydetia.scriptbang"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def aar_list(name):
    with open(os.path.join(T, name)) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p.endswith(".aar")]


def unpack(aar, classes):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(T, "aar", name)
    subprocess.run(["unzip", "-q", "-o", aar, "-d", out], check=True)
    jars = [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar"))
    for i, jar in enumerate(j for j in jars if os.path.exists(j)):
        subprocess.run(["unzip", "-qq", "-o", jar, "-d", classes, "-x", "META-INF/*"], check=True)
        meta = os.path.join(T, "meta", name, str(i))
        os.makedirs(meta)
        subprocess.run(["unzip", "-qq", "-o", jar, "META-INF/*.kotlin_module", "-d", meta],
                       stderr=subprocess.DEVNULL)
        for mod in glob.glob(os.path.join(meta, "META-INF", "*.kotlin_module")):
            os.makedirs(os.path.join(classes, "META-INF"), exist_ok=True)
            shutil.copy(mod, os.path.join(classes, "META-INF", f"{name}-{i}.kotlin_module"))
    return out


def framework_attrs():
    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True,
                          text=True).stdout
    return set(re.findall(r"spec resource 0x0101\w{4} android:attr/(\w+)", dump))


def patch_xml(text, known, macros):
    """Rewrites what aapt v1 rejects; names of attrs newer than API 29 are kept as local attrs."""
    def styleable(m):
        return re.sub(r'<attr [^>]*name="android:(\w+)"[^>]*/>',
                      lambda a: f'<attr name="android:{a.group(1)}"/>' if a.group(1) in known
                      else f'<attr name="android_{a.group(1)}" format="reference|float"/>', m.group(0))
    text = re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, text, flags=re.S)
    text = re.sub(r'<id name="(\w+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="(\w+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="(\w+)">([\d.]+%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
    text = re.sub(r"<macro name=\"\w+\">[^<]*</macro>", "", text)
    text = re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], text)
    text = re.sub(r'<item name="android:(\w+)">[^<]*</item>',
                  lambda m: m.group(0) if m.group(1) in known else "", text)
    text = re.sub(r'\s+android:(\w+)="[^"]*"',
                  lambda m: m.group(0) if m.group(1) in known else "", text)
    return text.replace('"@id/', '"@+id/')


def copy_res(src, dst, known, macros):
    for d in os.listdir(src):
        api = re.search(r"-v(\d+)", d)
        if api and int(api.group(1)) >= 30:
            continue
        target = os.path.join(dst, "xml" if d == "navigation" else d)
        os.makedirs(target, exist_ok=True)
        for f in os.listdir(os.path.join(src, d)):
            path = os.path.join(src, d, f)
            if f.endswith(".xml"):
                with open(path, encoding="utf-8") as fh:
                    text = patch_xml(fh.read(), known, macros).replace("@navigation/", "@xml/")
                with open(os.path.join(target, f), "w", encoding="utf-8") as fh:
                    fh.write(text)
            else:
                shutil.copy(path, target)


def main(repo):
    for d in ("classes", "test-classes", "aar", "meta", "res", "generated-sources/r"):
        shutil.rmtree(os.path.join(T, d), ignore_errors=True)
        os.makedirs(os.path.join(T, d))
    main_aars = aar_list("aars.txt") + sorted(glob.glob(os.path.join(repo, "com/firebaseui/*/8.0.2/*.aar")))
    libs = [unpack(a, os.path.join(T, "classes")) for a in main_aars]
    for a in set(aar_list("aars-test.txt")) - set(main_aars):
        unpack(a, os.path.join(T, "test-classes"))

    known = framework_attrs()
    macros = {}
    for values in glob.glob(os.path.join(T, "aar", "*", "res", "values*", "*.xml")):
        with open(values, encoding="utf-8") as fh:
            macros.update(re.findall(r'<macro name="(\w+)">([^<]*)</macro>', fh.read()))
    res_dirs = [os.path.join(T, "res", "app")]
    copy_res(os.path.join(ROOT, "src", "main", "res"), res_dirs[0], known, macros)
    packages = set()
    for lib in libs:
        manifest = os.path.join(lib, "AndroidManifest.xml")
        if os.path.exists(manifest):
            with open(manifest, encoding="utf-8") as fh:
                packages.add(re.search(r'package="([\w.]+)"', fh.read()).group(1))
        if os.path.isdir(os.path.join(lib, "res")) and os.listdir(os.path.join(lib, "res")):
            res_dirs.append(os.path.join(T, "res", os.path.basename(lib)))
            copy_res(os.path.join(lib, "res"), res_dirs[-1], known, macros)

    with open(os.path.join(ROOT, "src", "main", "AndroidManifest.xml"), encoding="utf-8") as fh:
        manifest = patch_xml(fh.read(), known, macros)
    with open(os.path.join(T, "res", "AndroidManifest.xml"), "w", encoding="utf-8") as fh:
        fh.write(manifest)
    gen = os.path.join(T, "generated-sources", "r")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
           "-M", os.path.join(T, "res", "AndroidManifest.xml"), "-I", FRAMEWORK, "-J", gen,
           "-F", os.path.join(T, "app.ap_")]
    for d in res_dirs:
        cmd += ["-S", d]
    subprocess.run(cmd, check=True)

    # Library code reads its R fields with getstatic, so classes that inherit the app's fields do.
    r_path = os.path.join(gen, *PKG.split("."), "R.java")
    with open(r_path) as fh:
        r = fh.read().replace("public static final class", "public static class")
    inner = re.findall(r"public static class (\w+) \{", r)
    if "xml" in inner:
        nav = re.findall(r"public static final int (\w+)=0x", r.split("public static class xml {")[1].split("}")[0])
        r = r.rstrip().rstrip("}") + "    public static class navigation {\n" + "".join(
            f"        public static final int {n} = xml.{n};\n" for n in nav) + "    }\n}\n"
    with open(r_path, "w") as fh:
        fh.write(r)
    for p in sorted(packages - {PKG}):
        os.makedirs(os.path.join(gen, *p.split(".")), exist_ok=True)
        with open(os.path.join(gen, *p.split("."), "R.java"), "w") as fh:
            fh.write(f"package {p};\npublic final class R {{\n" + "".join(
                f"    public static class {c} extends {PKG}.R.{c} {{}}\n" for c in inner) + "}\n")

    config = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as fh:
        fh.write(f"android_merged_manifest={ROOT}/src/main/AndroidManifest.xml\n"
                 f"android_resource_apk={T}/app.ap_\nandroid_custom_package={PKG}\n")


if __name__ == "__main__":
    main(sys.argv[1])
