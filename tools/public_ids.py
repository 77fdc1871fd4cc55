#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml so that aapt gives every resource that exists
the id that R.java (compiled as source) gives it. Run by the build before aapt."""
import os, re, xml.etree.ElementTree as ET

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(top, "src/main/res")
rjava = os.path.join(top, "src/main/java/com/dravedor/chetaotao/R.java")

ids = {}
kind = None
for line in open(rjava, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+)=(0x[0-9a-f]+);", line)
    if m and kind != "styleable":
        ids.setdefault(kind, {})[m.group(1)] = m.group(2)

found = {}
used_ids = set()
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "string-array": "array",
              "integer-array": "array", "array": "array", "style": "style", "attr": "attr",
              "bool": "bool", "integer": "integer", "drawable": "drawable"}
for d in sorted(os.listdir(res)):
    folder = os.path.join(res, d)
    kind = d.split("-")[0]
    for f in sorted(os.listdir(folder)):
        path = os.path.join(folder, f)
        if kind == "values":
            if f in ("public.xml", "ids.xml"):
                continue
            for el in ET.parse(path).getroot().iter():
                name = el.get("name")
                if el.tag == "item" and el.get("type"):
                    found.setdefault(el.get("type"), set()).add(name)
                elif el.tag in VALUE_TAGS and name:
                    found.setdefault(VALUE_TAGS[el.tag], set()).add(name)
        else:
            found.setdefault(kind, set()).add(f.split(".")[0])
            if f.endswith(".xml"):
                used_ids.update(re.findall(r"@\+?id/(\w+)", open(path, encoding="utf-8").read()))

found.setdefault("id", set()).update(used_ids)
public, declared = [], []
for kind in sorted(ids):
    for name in sorted(found.get(kind, ())):
        if name.replace(".", "_") in ids[kind]:
            public.append('    <public type="%s" name="%s" id="%s"/>' % (kind, name, ids[kind][name.replace(".", "_")]))
            if kind == "id":
                declared.append('    <item type="id" name="%s"/>' % name)

def write(name, lines):
    text = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Written by tools/public_ids.py. -->\n<resources>\n" + "".join(l + "\n" for l in lines) + "</resources>\n"
    path = os.path.join(res, "values", name)
    if not os.path.exists(path) or open(path, encoding="utf-8").read() != text:
        open(path, "w", encoding="utf-8").write(text)

write("public.xml", public)
write("ids.xml", declared)
