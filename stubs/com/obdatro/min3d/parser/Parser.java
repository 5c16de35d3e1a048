// Stand-in for the 3D renderer min3d: reads a Wavefront OBJ raw resource into named objects.
package com.obdatro.min3d.parser;

import android.content.res.Resources;

import com.obdatro.min3d.Number3d;
import com.obdatro.min3d.Uv;
import com.obdatro.min3d.core.Object3d;
import com.obdatro.min3d.core.Object3dContainer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Parser
{
	public enum Type { OBJ }

	// resourceID is "package:type/name".
	public static IParser createParser(Type type, Resources resources, String resourceID, boolean generateMipMap)
	{
		return new ObjParser(resources, resourceID);
	}

	// Each "o" or "g" line starts a named object. Faces are split into triangles (a fan), and
	// each corner gets its own point and uv, so an object's uvs follow its faces' corners.
	static class ObjParser implements IParser
	{
		private final Resources resources;
		private final String resourceID;
		private Object3dContainer parsed;

		ObjParser(Resources resources, String resourceID)
		{
			this.resources = resources;
			this.resourceID = resourceID;
		}

		public void parse()
		{
			ArrayList<Number3d> vs = new ArrayList<Number3d>();
			ArrayList<Uv> vts = new ArrayList<Uv>();
			parsed = new Object3dContainer(resourceID);
			Object3d current = null;
			int id = resources.getIdentifier(resourceID, null, null);
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(resources.openRawResource(id)));
				String line;
				while ((line = in.readLine()) != null)
				{
					String[] t = line.trim().split("\\s+");
					if (t[0].equals("v"))
						vs.add(new Number3d(Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3])));
					else if (t[0].equals("vt"))
						vts.add(new Uv(Float.parseFloat(t[1]), t.length > 2 ? Float.parseFloat(t[2]) : 0f));
					else if (t[0].equals("o") || t[0].equals("g"))
					{
						current = new Object3d(t.length > 1 ? t[1] : "");
						parsed.addChild(current);
					}
					else if (t[0].equals("f"))
					{
						if (current == null)
						{
							current = new Object3d("");
							parsed.addChild(current);
						}
						for (int i = 2; i + 1 < t.length; i++)
						{
							addCorner(current, t[1], vs, vts);
							addCorner(current, t[i], vs, vts);
							addCorner(current, t[i + 1], vs, vts);
						}
					}
				}
				in.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		// A corner is "v", "v/vt", "v/vt/vn" or "v//vn"; negative indices count from the end.
		private static void addCorner(Object3d o, String corner, ArrayList<Number3d> vs, ArrayList<Uv> vts)
		{
			String[] k = corner.split("/");
			o.points().add(vs.get(index(k[0], vs.size())));
			if (k.length > 1 && k[1].length() > 0)
				o.uvs().add(vts.get(index(k[1], vts.size())));
			else
				o.uvs().add(new Uv(0f, 0f));
		}

		private static int index(String s, int count)
		{
			int i = Integer.parseInt(s);
			return i < 0 ? count + i : i - 1;
		}

		public Object3dContainer getParsedObject()
		{
			return parsed;
		}
	}
}
