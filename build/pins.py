#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: each resource that src/main/res defines and the
committed R.java names is pinned to the id that R.java gives it (attrs stay unpinned)."""
import os
import re
import sys

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(base, 'src/main/res')
rjava = os.path.join(base, 'src/main/java/com/mitara/librototal/El_Libro_Total/R.java')
out = os.path.join(res, 'values/public.xml')

ids = {}
kind = None
for line in open(rjava, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r'\s*public static int (\w+) = (-?\d+);', line)
    if m and kind not in ('attr', 'styleable'):
        ids[(kind, m.group(1))] = int(m.group(2))

defined = set()
value_ids = set()
values_tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
               'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'bool': 'bool',
               'integer': 'integer', 'plurals': 'plurals'}
for d in sorted(os.listdir(res)):
    kind = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        if f == 'public.xml':
            continue
        text = open(path, encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
        if kind == 'values':
            for tag, name in re.findall(r'<([\w-]+)\s+name="([^"]+)"', text):
                if tag in values_tags:
                    defined.add((values_tags[tag], name))
            for t, name in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
                defined.add((t, name))
                if t == 'id':
                    value_ids.add(name)
        else:
            defined.add((kind, os.path.splitext(f)[0].split('.')[0]))
        for name in re.findall(r'@\+id/(\w+)', text):
            defined.add(('id', name))

lines = ['<?xml version="1.0" encoding="utf-8"?>',
         '<!-- Written by build/pins.py: the ids that the committed R.java gives. -->', '<resources>']
# aapt pins only the ids that values define, so the layouts' @+id ids are defined here too.
for kind, name in sorted(defined):
    if kind == 'id' and name not in value_ids and (kind, name) in ids:
        lines.append('    <item type="id" name="%s" />' % name)
for kind, name in sorted(defined):
    rid = ids.get((kind, name.replace('.', '_')))
    if rid is not None:
        lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, rid))
lines.append('</resources>')
text = '\n'.join(lines) + '\n'
if not os.path.exists(out) or open(out, encoding='utf-8').read() != text:
    open(out, 'w', encoding='utf-8').write(text)
    print('pins: wrote %s' % out, file=sys.stderr)
