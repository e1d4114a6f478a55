/*
 * Builds and drives the static pools: 140 nodes, 90 jewel listeners bound to nodes 0 to 89, and 50
 * effects bound to nodes 90 to 139. MakeNodeObj must run before ExecNode or InitNode. ExecNode
 * updates every node with the same timer delta.
 */
package com.game.DragonGem.Event;

import com.rabbit.gbd.utils.CCTimer;

public class CCNodeObj {
	public static CCNode[] nodes;
	public static CCNodeJewels[] jewels;
	public static CCNodeEff[] effects;
	public static void ExecNode()
	{
		float eps = CCTimer.getDeltaTime();
		for(CCNode node : nodes)
			node.update(eps);
	}
	public static void ClearNode() {
		InitNode();
	}
	public static void InitNode() {
		for (int i = 0; i < 140; i++)
			nodes[i].recycle();
		for (int i = 0; i < 90; i++)
			jewels[i].hide();
		for (int i = 0; i < 50; i++)
			effects[i].finish();
	}

	public static void MakeNodeObj() {
		nodes = new CCNode[140];
		jewels = new CCNodeJewels[90];
		effects = new CCNodeEff[50];

		for (int i = 0; i < 140; i++)
			nodes[i] = new CCNode();
		for (int i = 0; i < 90; i++)
			jewels[i] = new CCNodeJewels(nodes, jewels, nodes[i + 0]);
		for (int i = 0; i < 50; i++)
			effects[i] = new CCNodeEff(nodes, effects, nodes[i + 0 + 90]);
	}
}
