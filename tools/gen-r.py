#!/usr/bin/env python3
"""Write R.java for each library (aar) package, holding only the symbols listed in the
aar's own R.txt, with the final ids taken from the app's full R.txt (aapt --output-text-symbols).
Much smaller than aapt's --extra-packages output (one full copy of every id per package).

usage: gen-r.py FULL_R_TXT OUT_DIR PACKAGE=AAR_R_TXT ... [PACKAGE=@SOURCE_ROOT ...]
PACKAGE=@SOURCE_ROOT: an app package without a hand-written R gets the names its sources use.
"""
import os, re, sys
from collections import defaultdict

def used(pkg, root):  # (type, name) -> None for every R.type.name of pkg in the sources
    table, own = {}, re.compile(r'\b(?:%s\.)?R\.(\w+)\.(\w+)' % re.escape(pkg))
    for d, _, files in os.walk(root):
        for f in files:
            text = open(os.path.join(d, f), encoding='utf-8').read()
            mine = ('package %s\n' % pkg) in text or ('import %s.R\n' % pkg) in text
            pattern = own if mine else re.compile(r'\b%s\.R\.(\w+)\.(\w+)' % re.escape(pkg))
            for m in pattern.finditer(text):
                table[(m.group(1), m.group(2))] = None
    return table

def read(path):  # (type, name) -> (javatype, value)
    if path.startswith('@'):
        return used(pkg, path[1:])
    table = {}
    with open(path) as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) == 4:
                table[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return table

full = read(sys.argv[1])
out = sys.argv[2]
for arg in sys.argv[3:]:
    pkg, rtxt = arg.split('=', 1)
    wanted = read(rtxt)
    if not wanted:
        continue
    classes, missing = defaultdict(list), 0
    for (rtype, name) in sorted(wanted):
        if (rtype, name) not in full:  # symbol of a dependency version not on our classpath
            missing += 1
            continue
        jtype, value = full[(rtype, name)]
        classes[rtype].append('    public static final %s %s = %s;' % (jtype, name, value))
    if missing:
        print('gen-r: %s: %d symbols of other dependency versions skipped' % (pkg, missing))
    d = os.path.join(out, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % pkg)
        for rtype in sorted(classes):
            f.write('  public static final class %s {\n%s\n  }\n' % (rtype, '\n'.join(classes[rtype])))
        f.write('}\n')
