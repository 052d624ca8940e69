package com.alvavo.game.pokermachinelite;

/**
 * Jacks or Better: the Game2 machine with a plain deck, where a deuce is just the lowest card, and
 * its own pay table and hand rules.
 */
public class Game1 extends Game2 {
	{
		GAME=1;
		gameName="Jacks or Better";
		scoreTable=new int[][]{
				//HW JB 2P 3K STR FL FH 4K  SF  RF
				{0,0,0,0,0,0,0,0,0,0},
				{0,1,2,3,4,6,9,25,50,250},
				{0,2,4,6,8,12,18,50,100,500},
				{0,3,6,9,12,18,27,75,150,750},
				{0,4,8,12,16,24,36,100,200,1000},
				{0,5,10,15,20,30,45,125,250,4000}
		};
		hands=new String[]{"HOUSE WINS","JACKS OR BETTER","TWO PAIR","3 OF A KIND","STRAIGHT","FLUSH","FULL HOUSE","4 OF A KIND","STRAIGHT FLUSH","ROYAL FLUSH","DOUBLE OR NOTHING"};
		// Plain deuce faces in place of the wild ones
		cardsId[0]=R.drawable.c2;
		cardsId[13]=R.drawable.d2;
		cardsId[26]=R.drawable.h2;
		cardsId[39]=R.drawable.s2;
	}

	/**
	 * Card values are suit*13 + rank, rank 0 the deuce and rank 12 the ace. Returns the hand code
	 * and marks in toHold the cards that make the hand; nothing is held for HOUSE WINS.
	 */
	@Override
	protected int classifyHand()
	{
		int[] count=new int[13];
		int low=12,high=0,pairs=0,trips=-1,quads=-1;
		boolean isFlush=true;
		for(int i = 0; i < 5; i++)
		{
			int rank=dealtCards[i]%13;
			count[rank]++;
			low=Math.min(low,rank);
			high=Math.max(high,rank);
			if(dealtCards[i]/13!=dealtCards[0]/13) isFlush=false;
			toHold[i]=0;
		}
		for(int r = 0; r < 13; r++)
		{
			if(count[r]==2) pairs++;
			if(count[r]==3) trips=r;
			if(count[r]==4) quads=r;
		}
		// Five different ranks make a straight when they span five ranks, or as A-2-3-4-5
		boolean isStraight=pairs==0 && trips<0 && quads<0 && (high-low==4 || (high==12 && count[0]+count[1]+count[2]+count[3]==4));
		if(isStraight || isFlush || (trips>=0 && pairs==1))
		{
			for(int i = 0; i < 5; i++) toHold[i]=1;
			if(isStraight && isFlush) return low==8 ? 9 : 8;
			if(isFlush) return 5;
			if(isStraight) return 4;
			return 6;
		}
		if(quads>=0) return holdRank(quads,7);
		if(trips>=0) return holdRank(trips,3);
		if(pairs==2)
		{
			for(int i = 0; i < 5; i++) if(count[dealtCards[i]%13]==2) toHold[i]=1;
			return 2;
		}
		// A pair pays from the jacks (rank 9) up
		for(int r = 12; r >= 9; r--) if(count[r]==2) return holdRank(r,1);
		return 0;
	}

	/**
	 * Holds the cards of the given rank and returns code.
	 */
	private int holdRank(int rank, int code)
	{
		for(int i = 0; i < 5; i++) if(dealtCards[i]%13==rank) toHold[i]=1;
		return code;
	}
}
