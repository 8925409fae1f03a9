#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): turns the AARs that the dependency plugin copied into
target/aar into what javac and Robolectric need.

- every AAR is unpacked; the classes of their classes.jar (and libs/*.jar) go to target/classes,
  those of the AARs only the tests use (target/aar/test) to target/test-classes;
- their res/ folders are copied and rewritten into forms that Debian's aapt 1 reads (Material's
  <macro> expanded, <id name> written as <item type="id">, android: attrs redeclared with a format
  inside a declare-styleable lose it, @id/ in layouts becomes @+id/, folders for API 31 and up left out);
- one aapt run over the app's res/ and each library's res/ writes R.java for the app and for each
  library package (target/generated-sources/r) and the resources apk target/hub.ap_;
- com/android/tools/test_config.properties tells Robolectric where the apk, manifest and assets are.
Usage: resources.py <project dir> <build dir>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"

project, target = sys.argv[1], sys.argv[2]
aar_dir = os.path.join(target, "aar")
gen = os.path.join(target, "generated-sources", "r")
apk = os.path.join(target, "hub.ap_")
manifest = os.path.join(project, "src", "main", "AndroidManifest.xml")
assets = os.path.join(project, "src", "main", "assets")

aars = sorted(f for f in os.listdir(aar_dir) if f.endswith(".aar"))
libraries = []
for name in aars:
    folder = os.path.join(aar_dir, name[:-4])
    if not os.path.isdir(folder):
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as z:
            z.extractall(folder)
    libraries.append(folder)

# The classes of every AAR go to target/classes, which both class paths hold.
classes = os.path.join(target, "classes")
stamp = os.path.join(aar_dir, "classes.done")
if not os.path.exists(stamp):
    for folder in libraries:
        jars = [os.path.join(folder, "classes.jar")]
        libs = os.path.join(folder, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
        for jar in jars:
            if not os.path.exists(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if n.endswith(".class")])
    # AARs that only the tests use (androidx.test:monitor) go to target/test-classes.
    test_aars = os.path.join(aar_dir, "test")
    for name in sorted(os.listdir(test_aars)) if os.path.isdir(test_aars) else []:
        if not name.endswith(".aar"):
            continue
        with zipfile.ZipFile(os.path.join(test_aars, name)) as z:
            z.extract("classes.jar", os.path.join(test_aars, name[:-4]))
        with zipfile.ZipFile(os.path.join(test_aars, name[:-4], "classes.jar")) as z:
            z.extractall(os.path.join(target, "test-classes"), [n for n in z.namelist() if n.endswith(".class")])
    open(stamp, "w").close()

MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>')
ID_TAG = re.compile(r'<id name="([^"]+)"\s*/>')
STYLEABLE = re.compile(r"(<declare-styleable\b.*?</declare-styleable>)", re.S)
ANDROID_ATTR_FORMAT = re.compile(r'<attr\s+(?:format="[^"]*"\s+)?(name="android:[^"]+")(?:\s+format="[^"]*")?')
PERCENT_DIMEN = re.compile(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>')


def api_level(folder):
    match = re.search(r"-v(\d+)(-|$)", folder)
    return int(match.group(1)) if match else 0


# Library res rewritten into forms aapt 1 reads.
packages = []
res_dirs = []
macros = {}
for folder in libraries:
    res = os.path.join(folder, "res")
    with open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8") as f:
        packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
    if not os.path.isdir(res):
        continue
    for sub in os.listdir(res):
        values = os.path.join(res, sub, "values.xml")
        if sub.startswith("values") and os.path.exists(values):
            with open(values, encoding="utf-8") as f:
                macros.update(MACRO.findall(f.read()))
    res_dirs.append(res)

fixed_dirs = []
for res in res_dirs:
    fixed = res + "-aapt"
    fixed_dirs.append(fixed)
    if os.path.isdir(fixed):
        continue
    for sub in sorted(os.listdir(res)):
        if api_level(sub) >= 31:
            continue
        os.makedirs(os.path.join(fixed, sub))
        for file in os.listdir(os.path.join(res, sub)):
            source = os.path.join(res, sub, file)
            dest = os.path.join(fixed, sub, file)
            if not file.endswith(".xml"):
                shutil.copyfile(source, dest)
                continue
            with open(source, encoding="utf-8") as f:
                text = f.read()
            if sub.startswith("values"):
                text = MACRO.sub("", text)
                text = ID_TAG.sub(r'<item type="id" name="\1"/>', text)
                text = STYLEABLE.sub(lambda m: ANDROID_ATTR_FORMAT.sub(r"<attr \1", m.group(1)), text)
                text = text.replace('<attr name="android:lStar"/>', "")
                text = PERCENT_DIMEN.sub(r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
            if sub.startswith("layout"):
                text = text.replace('"@id/', '"@+id/')
            for _ in range(3):
                text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
            with open(dest, "w", encoding="utf-8") as f:
                f.write(text)

if os.path.isdir(gen):
    shutil.rmtree(gen)
os.makedirs(gen)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK, "-J", gen, "-F", apk,
           "--extra-packages", ":".join(sorted(set(packages)))]
app_res = os.path.join(project, "src", "main", "res")
for res in [app_res] + fixed_dirs:
    if os.path.isdir(res):
        command += ["-S", res]
if os.path.isdir(assets):
    command += ["-A", assets]
subprocess.run(command, check=True)

# android:lStar (API 31) left the styleable above; core reads its index, so it is pointed at lStar.
LSTAR = re.compile(r"(\s*)public static (final )?int ColorStateListItem_lStar\s*=\s*(\d+);")
for folder, _, files in os.walk(gen):
    for file in files:
        path = os.path.join(folder, file)
        with open(path, encoding="utf-8") as f:
            text = f.read()
        text = LSTAR.sub(lambda m: m.group(0) + "%spublic static %sint ColorStateListItem_android_lStar=%s;"
                         % (m.group(1), m.group(2) or "", m.group(3)), text)
        with open(path, "w", encoding="utf-8") as f:
            f.write(text)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
    f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
            "android_custom_package=com.dralenia.hub\n" % (apk, manifest, assets))
