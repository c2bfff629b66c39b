#!/usr/bin/env python3
# Copies src/main/res to target/res and adds values/zz_public.xml, which pins every resource that the
# project defines to its number in R.java (the R the code compiles against), and values/zz_ids.xml for
# the ids that layouts create with @+id, so that aapt gives the packaged resources R.java's numbers.
import os, re, shutil, sys
import xml.etree.ElementTree as ET

src, out, rjava = sys.argv[1], sys.argv[2], sys.argv[3]
pinned = {}
kind = None
for line in open(rjava, encoding='utf-8'):
	m = re.match(r'\s*public static final class (\w+)', line)
	if m:
		kind = m.group(1)
	m = re.match(r'\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
	if m and kind != 'styleable':
		pinned[(kind, m.group(1))] = m.group(2)

defined, ids = {}, set()
value_types = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'bool': 'bool', 'integer': 'integer',
	'style': 'style', 'attr': 'attr', 'string-array': 'array', 'integer-array': 'array', 'array': 'array',
	'plurals': 'plurals', 'drawable': 'drawable'}
if os.path.isdir(out):
	shutil.rmtree(out)
shutil.copytree(src, out)
for folder in sorted(os.listdir(src)):
	rtype = folder.split('-')[0]
	for name in sorted(os.listdir(os.path.join(src, folder))):
		path = os.path.join(src, folder, name)
		if rtype == 'values':
			for el in ET.parse(path).getroot():
				if el.tag == 'item':
					defined[(el.get('type'), el.get('name'))] = el.get('name')
				elif el.tag == 'declare-styleable':
					for attr in el.findall('attr'):
						if not attr.get('name').startswith('android:'):
							defined[('attr', attr.get('name'))] = attr.get('name')
				elif el.tag in value_types:
					defined[(value_types[el.tag], el.get('name').replace('.', '_'))] = el.get('name')
			continue
		defined[(rtype, name.split('.')[0])] = name.split('.')[0]
		if name.endswith('.xml'):
			ids.update(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
ids = set(i for i in ids if ('id', i) not in defined)
for i in ids:
	defined[('id', i)] = i

values = os.path.join(out, 'values')
os.makedirs(values, exist_ok=True)
with open(os.path.join(values, 'zz_ids.xml'), 'w', encoding='utf-8') as f:
	f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	for i in sorted(ids):
		f.write('\t<item type="id" name="%s"/>\n' % i)
	f.write('</resources>\n')
with open(os.path.join(values, 'zz_public.xml'), 'w', encoding='utf-8') as f:
	f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	for (rtype, rname), name in sorted(defined.items()):
		if (rtype, rname) in pinned:
			f.write('\t<public type="%s" name="%s" id="%s"/>\n' % (rtype, name, pinned[(rtype, rname)]))
	f.write('</resources>\n')
