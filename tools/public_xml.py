#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins each resource that the app's res/ (and the merged
ViewPagerIndicator res, unpacked by the build under target/vpi/res) defines to its id in the
committed R.java, so that aapt's ids equal R.java's. The ids that layouts add are declared here
too. Run from the project's root after adding or
removing a resource."""
import glob, os, re, xml.etree.ElementTree as ET

r = open("src/main/java/revolution/football/manager/R.java").read()
ids = {}
for cls, body in re.findall(r"public static final class (\w+) \{(.*?)\n    \}", r, re.S):
    for name, value in re.findall(r"int (\w+)=(0x[0-9a-f]+);", body):
        ids[(cls, name)] = value

defined = set()
for res in ["src/main/res", "target/vpi/res"]:
    for f in glob.glob(res + "/*/*"):
        folder, base = f.split("/")[-2].split("-")[0], os.path.basename(f)
        if folder == "values":
            if base == "public.xml":
                continue
            for e in ET.parse(f).getroot():
                t = {"string-array": "array", "declare-styleable": None, "item": e.get("type")}.get(e.tag, e.tag)
                if t:
                    defined.add((t, e.get("name")))
                for a in e.iter("attr"):
                    if not a.get("name").startswith("android:"):
                        defined.add(("attr", a.get("name")))
                for v in list(e.iter("enum")) + list(e.iter("flag")):
                    defined.add(("id", v.get("name")))
        else:
            defined.add((folder, base.split(".")[0]))
        if f.endswith(".xml"):
            defined.update(("id", i) for i in re.findall(r"@\+id/(\w+)", open(f).read()))

lines = ['<?xml version="1.0" encoding="utf-8"?>', "<!-- Written by tools/public_xml.py: the ids of R.java. -->", "<resources>"]
for (t, name) in sorted(defined):
    key = (t, name.replace(".", "_"))
    if key in ids:
        if t == "id":  # aapt defines an id for public.xml only when values declare it
            lines.append('    <item type="id" name="%s"/>' % name)
        lines.append('    <public type="%s" name="%s" id="%s"/>' % (t, name, ids[key]))
lines.append("</resources>")
open("src/main/res/values/public.xml", "w").write("\n".join(lines) + "\n")
