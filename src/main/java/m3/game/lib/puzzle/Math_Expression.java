/*
 * Holds one integer expression made of two numbers and an operator. It is built either by parsing
 * text such as "12x3=36" or from its parts. It renders the expression with the marks from
 * getOpMark and computes its result.
 */
package m3.game.lib.puzzle;

public class Math_Expression {

    public enum Math_Operator {
        /**
         * none has no mark of its own: getOpMark gives "+" for it and getResult gives 0.
         */
        add , sub ,mul , div , none
    }
    public Math_Operator Operator = Math_Operator.add;
    public int FirstNumber = 0;
    public int SecondNumber = 0;

    /**
     * Anything after "=" is dropped, then the marks are tried in the order +, -, x, ÷. For
     * example, "12x3=36" gives 12, 3 and mul. Text with none of these marks keeps the defaults
     * add, 0 and 0. A part that is not an integer throws NumberFormatException.
     */
    public Math_Expression(String Exp)
    {
        if(Exp.contains("="))
        {
            Exp = Exp.split("\\=")[0];
        }

        if(Exp.contains("+"))
        {
            String[] sns = Exp.split("\\+");
            Operator = Math_Operator.add;

            FirstNumber = Integer.parseInt(sns[0]);
            SecondNumber = Integer.parseInt(sns[1]);
        }
        else if(Exp.contains("-"))
        {
            String[] sns = Exp.split("\\-");
            Operator = Math_Operator.sub;

            FirstNumber = Integer.parseInt(sns[0]);
            SecondNumber = Integer.parseInt(sns[1]);
        }
        else if(Exp.contains("x"))
        {
            // Multiplication uses the letter x, the same mark getOpMark writes, so rendered text
            // parses back.
            String[] sns = Exp.split("x");
            Operator = Math_Operator.mul;

            FirstNumber = Integer.parseInt(sns[0]);
            SecondNumber = Integer.parseInt(sns[1]);

        }
        else if(Exp.contains("÷"))
        {
            String[] sns = Exp.split("÷");
            Operator = Math_Operator.div;

            FirstNumber = Integer.parseInt(sns[0]);
            SecondNumber = Integer.parseInt(sns[1]);
        }
    }

    public static String getOpMark(Math_Operator mathOp)
    {
        switch (mathOp)
        {
            case add: return "+";
            case sub: return "-";
            case mul: return "x";
            case div: return "÷";
            default:
                return "+";
        }
    }

    public Math_Expression(int firstNumber , int secondNumber , Math_Operator operator)
    {
        FirstNumber = firstNumber;
        SecondNumber = secondNumber;
        Operator = operator;
    }

    public String getExpression()
    {
        return FirstNumber+getOpMark(Operator)+SecondNumber;
    }

    public String getFullExpression()
    {
        // For example, 7÷2 renders as "7÷2=3".
        return FirstNumber+getOpMark(Operator)+SecondNumber+"="+getResult();
    }

    public int getResult()
    {
        switch (Operator)
        {
            case add: return FirstNumber+SecondNumber;
            case sub: return FirstNumber-SecondNumber;
            case mul: return FirstNumber*SecondNumber;
            // Integer division truncates, so 7÷2 gives 3.
            case div: return FirstNumber/SecondNumber;
        }

        return 0;
    }
}
