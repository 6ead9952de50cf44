#!/usr/bin/env python3
"""Build steps Maven has no plugin for (run by exec-maven-plugin in generate-sources).

  resources: unpacks the AARs that maven-dependency-plugin copied (classes into the output
             folders), makes their res readable by Debian's aapt (v1), compiles all res into
             target/android/resources.ap_ with io.privonor.programmatic.R, writes a light R for
             every other package whose classes use one, and empties the Wire output folder.
  prune:     deletes the generated Wire files of the types that src/main/java already holds.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
APP_PACKAGE = "io.privonor.programmatic"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
SOURCES = os.path.join(BASE, "src", "main", "java")
WIRE_OUT = os.path.join(TARGET, "generated-sources", "wire")
R_OUT = os.path.join(TARGET, "generated-sources", "r")
# Packages without an AAR whose classes use R: the zoom SDK stand-in.
EXTRA_R_PACKAGES = ["com.jalvolia.zoom.sdk"]


def unpack(aar_dir, classes_dir, exploded):
    """Explodes each AAR and unzips its jars into classes_dir; returns the exploded folders."""
    folders = []
    if not os.path.isdir(aar_dir):
        return folders
    os.makedirs(classes_dir, exist_ok=True)
    for name in sorted(os.listdir(aar_dir)):
        if not name.endswith(".aar"):
            continue
        folder = os.path.join(exploded, name[:-4])
        shutil.rmtree(folder, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
            aar.extractall(folder)
        jars = [os.path.join(folder, "classes.jar")]
        libs = os.path.join(folder, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
        for jar in jars:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as classes:
                    members = [m for m in classes.namelist()
                               if not m.startswith("META-INF/") or m.endswith(".kotlin_module")]
                    classes.extractall(classes_dir, members)
        folders.append(folder)
    return folders


def patch_res(res):
    """Rewrites what aapt v1 rejects in res built by aapt2."""
    for root, _, files in os.walk(res):
        if not os.path.basename(root).startswith("values"):
            continue
        for f in files:
            path = os.path.join(root, f)
            with open(path, encoding="utf-8") as fh:
                text = fh.read()
            patched = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            patched = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", patched)
            patched = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", patched)
            if patched != text:
                with open(path, "w", encoding="utf-8") as fh:
                    fh.write(patched)


def manifest_package(folder):
    path = os.path.join(folder, "AndroidManifest.xml")
    if not os.path.isfile(path):
        return None
    with open(path, encoding="utf-8") as fh:
        match = re.search(r'package="([^"]+)"', fh.read())
    return match.group(1) if match else None


def write_light_r(package, kinds):
    """An R whose inner classes extend the app R's, so their fields resolve through them."""
    folder = os.path.join(R_OUT, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    body = "".join(
        f"    public static final class {k} extends {APP_PACKAGE}.R.{k} {{}}\n" for k in kinds)
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as fh:
        fh.write(f"package {package};\n\npublic final class R {{\n{body}}}\n")


def resources():
    shutil.rmtree(WIRE_OUT, ignore_errors=True)
    os.makedirs(WIRE_OUT)
    exploded = os.path.join(TARGET, "exploded-aar")
    folders = unpack(os.path.join(TARGET, "aar"), os.path.join(TARGET, "classes"), exploded)
    unpack(os.path.join(TARGET, "aar-test"), os.path.join(TARGET, "test-classes"),
           os.path.join(TARGET, "exploded-aar-test"))

    ids = set()
    res_dirs = []
    packages = set(EXTRA_R_PACKAGES)
    for folder in folders:
        res = os.path.join(folder, "res")
        if os.path.isdir(res) and os.listdir(res):
            patch_res(res)
            res_dirs.append(res)
        rtxt = os.path.join(folder, "R.txt")
        if os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0:
            with open(rtxt, encoding="utf-8") as fh:
                for line in fh:
                    parts = line.split()
                    if len(parts) >= 3 and parts[1] == "id":
                        ids.add(parts[2])
            package = manifest_package(folder)
            if package:
                packages.add(package)

    overlay = os.path.join(TARGET, "android", "ids-res")
    os.makedirs(os.path.join(overlay, "values"), exist_ok=True)
    with open(os.path.join(overlay, "values", "ids.xml"), "w", encoding="utf-8") as fh:
        fh.write("<resources>\n")
        fh.writelines(f'    <item type="id" name="{i}"/>\n' for i in sorted(ids))
        fh.write("</resources>\n")

    shutil.rmtree(R_OUT, ignore_errors=True)
    os.makedirs(R_OUT)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
               "-M", os.path.join(BASE, "src", "main", "AndroidManifest.xml"),
               "-I", FRAMEWORK, "-J", R_OUT,
               "-F", os.path.join(TARGET, "android", "resources.ap_")]
    for res in [os.path.join(BASE, "src", "main", "res"), os.path.join(BASE, "stubs", "res")]:
        if os.path.isdir(res):
            command += ["-S", res]
    for res in res_dirs + [overlay]:
        command += ["-S", res]
    subprocess.run(command, check=True)

    app_r = os.path.join(R_OUT, *APP_PACKAGE.split("."), "R.java")
    with open(app_r, encoding="utf-8") as fh:
        text = fh.read()
    with open(app_r, "w", encoding="utf-8") as fh:
        fh.write(text.replace("public static final class", "public static class"))
    kinds = re.findall(r"public static class (\w+)", text.replace("final ", ""))
    for package in sorted(packages):
        held = os.path.join(SOURCES, *package.split("."), "R.java")
        if package != APP_PACKAGE and not os.path.isfile(held):
            write_light_r(package, kinds)


def prune():
    for root, _, files in os.walk(WIRE_OUT):
        for f in files:
            relative = os.path.relpath(os.path.join(root, f), WIRE_OUT)
            if os.path.isfile(os.path.join(SOURCES, relative)):
                os.remove(os.path.join(root, f))


if __name__ == "__main__":
    {"resources": resources, "prune": prune}[sys.argv[1]]()
