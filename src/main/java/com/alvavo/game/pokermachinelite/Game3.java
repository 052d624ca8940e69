package com.alvavo.game.pokermachinelite;

/**
 * Double Double Bonus: Jacks or Better's plain deck and hands, with two pair paying one coin and
 * four of a kind paid by its rank and its kicker, the fifth card.
 */
public class Game3 extends Game1 {
	{
		GAME=3;
		gameName="Double Double Bonus";
		scoreTable=new int[][]{
				//HW JB 2P 3K STR FL FH 45K SF 424 4A 424A 4A24 RF
				{0,0,0,0,0,0,0,0,0,0,0,0,0,0},
				{0,1,1,3,4,6,9,50,50,80,160,160,400,250},
				{0,2,2,6,8,12,18,100,100,160,320,320,800,500},
				{0,3,3,9,12,18,27,150,150,240,480,480,1200,750},
				{0,4,4,12,16,24,36,200,200,320,640,640,1600,1000},
				{0,5,5,15,20,30,45,250,250,400,800,800,2000,4000}
		};
		hands=new String[]{"HOUSE WINS","JACKS OR BETTER","TWO PAIR","3 OF A KIND","STRAIGHT","FLUSH","FULL HOUSE","FOUR 5-K","STRAIGHT FLUSH","FOUR 2-4","FOUR ACES","FOUR 2-4 + A-4","FOUR ACES + 2-4","ROYAL FLUSH","DOUBLE OR NOTHING"};
	}

	@Override
	protected int classifyHand()
	{
		int code=super.classifyHand();
		if(code==9) return 13;
		if(code!=7) return code;
		// Four of a kind: the four are held, the kicker is the card left
		int quad=0,kicker=0;
		for(int i = 0; i < 5; i++)
		{
			if(toHold[i]==1) quad=dealtCards[i]%13; else kicker=dealtCards[i]%13;
		}
		// Ranks 0..2 are deuces to fours, 12 the ace
		boolean lowKicker=kicker<3;
		if(quad==12) code=lowKicker ? 12 : 10;
		else if(quad<3) code=(lowKicker || kicker==12) ? 11 : 9;
		// A kicker that pays is held too
		if(code==11 || code==12) for(int i = 0; i < 5; i++) toHold[i]=1;
		return code;
	}
}
