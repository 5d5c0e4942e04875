#!/usr/bin/env python3
"""r2stable-ids.py PACKAGE R.java [R.java ...] > stable-ids.txt

Turns the hand-written R classes into an aapt2 --stable-ids file: one line per `int name = <id>`
field of every nested class (the class name is the resource type), as `PACKAGE:type/name = 0x7fTTEEEE`.
Ids may be hex or decimal; a style's `_` stands for the `.` of its name (Theme_X is Theme.X); private constructors `private type() {}` are skipped. PACKAGE is the package
of the linked table (the manifest's), whatever the Java package of the R class. R.styleable holds attr
ids too: each `Name_attr` index into an `int[] Name` array pins attr/attr (framework `android_` entries
aside). The same name must have the same id in every file; conflicts abort."""
import re, sys

pkg, files = sys.argv[1], sys.argv[2:]
ids = {}

def put(key, val, f):
    if ids.setdefault(key, val) != val:
        sys.exit(f'conflict for {key}: 0x{ids[key]:08x} vs 0x{val:08x} ({f})')

for f in files:
    src = re.sub(r'/\*.*?\*/|//[^\n]*', '', open(f, encoding='utf-8').read(), flags=re.S)
    src = re.sub(r'\bprivate\s+\w+\s*\(\s*\)\s*\{\s*\}', '', src)
    parts = re.split(r'\bclass\s+(\w+)\s*\{', src)
    for rtype, body in zip(parts[1::2], parts[2::2]):
        if rtype == 'styleable':
            arrays = {a.group(1): [int(x, 0) for x in re.findall(r'0x[0-9a-fA-F]+|\d+', a.group(2))]
                      for a in re.finditer(r'int\s*\[\]\s*(\w+)\s*=\s*\{([^}]*)\}', body)}
            for e in re.finditer(r'\bint\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', body):
                name, idx = e.group(1), int(e.group(2), 0)
                arr = max((a for a in arrays if name.startswith(a + '_')), key=len, default=None)
                if arr is None:
                    continue
                attr = name[len(arr) + 1:]
                if not attr.startswith('android_') and idx < len(arrays[arr]):
                    put(f'attr/{attr}', arrays[arr][idx], f)
            continue
        for e in re.finditer(r'\bint\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', body):
            name = e.group(1).replace('_', '.') if rtype == 'style' else e.group(1)
            put(f'{rtype}/{name}', int(e.group(2), 0), f)
by_id = {}
for key, val in ids.items():
    if val in by_id:
        sys.exit(f'id 0x{val:08x} used by {by_id[val]} and {key}')
    by_id[val] = key
for val in sorted(by_id):
    print(f'{pkg}:{by_id[val]} = 0x{val:08x}')
